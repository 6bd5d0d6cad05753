// Stand-in for Firebase's InternalAuthProvider (auth interop): token listeners register with it.
package interop;

import crashlytics.ExecutorListener;

public interface Connector {
    void register(ExecutorListener listener);
}
