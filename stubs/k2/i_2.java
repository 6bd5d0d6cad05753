package k2;

import java.util.concurrent.atomic.AtomicBoolean;

/** Stand-in for the Play services util's flag that its availability notification was cancelled. */
public final class i_2 {
    public static final AtomicBoolean a = new AtomicBoolean();
}
