// Stand-in for Play Asset Delivery helpers (bundle keys, status comparison, publishing the manager).
package assetdelivery;


public final class AssetPackUtils {
    public static String keyOrDefault(String key, String packName) {
        throw new UnsupportedOperationException("Play Asset Delivery is not part of this build");
    }

    public static boolean sameStatus(int stored, int reported) {
        return stored == reported;
    }

    public static void publish(Result result) {
        throw new UnsupportedOperationException("Play Asset Delivery is not part of this build");
    }
}
