// Stand-in for the measurement service's network upload callback.
package callbacks;

import java.util.Map;

public interface UploadCallback {
    void onUploadComplete(String url, int statusCode, Throwable throwable, byte[] response, Map headers);
}
