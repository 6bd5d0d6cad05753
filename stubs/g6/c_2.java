// Stand-in for the Realtime Database client's auth token provider: holds the auth provider once available.
package g6;

import java.util.concurrent.atomic.AtomicReference;

import interop.Connector;

public class c_2 {
    public final AtomicReference<Connector> b = new AtomicReference<>();
}
