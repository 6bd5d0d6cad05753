// Stand-in for Crashlytics' AnalyticsDeferredProxy: holds the event logger that events are passed to.
package com.google.firebase.crashlytics;

import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;

public class AnalyticsDeferredProxy {
    public AnalyticsEventLogger analyticsEventLogger;
}
