// Stand-in for firebase-common's LibraryVersionComponent (its version extractor).
package platforminfo;

import android.content.Context;

public interface VersionComponent {
    interface Extractor {
        String extract(Context context);
    }
}
