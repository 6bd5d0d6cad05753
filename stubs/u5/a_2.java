// Stand-in for Crashlytics' AnalyticsEventLogger.
package u5;

import android.os.Bundle;

public interface a_2 {
    void b(Bundle params);
}
