// Stand-in for Play Core's manifest check: the named service must be declared in the app.
package playsupport;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class PackageUtils {
    public static void checkComponent(PackageManager packageManager, ComponentName component) {
        try {
            packageManager.getServiceInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(component.getClassName() + " is not declared in the manifest", e);
        }
    }
}
