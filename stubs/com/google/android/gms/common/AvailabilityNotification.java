// Stand-in for the Play services util's flag that its availability notification was cancelled.
package com.google.android.gms.common;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AvailabilityNotification {
    public static final AtomicBoolean canceled = new AtomicBoolean();
}
