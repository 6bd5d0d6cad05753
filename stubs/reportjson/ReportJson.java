// Stand-in for Crashlytics' report JSON transform (report parsing and encoding).
package reportjson;

import android.util.JsonReader;

import java.io.IOException;

import encoding.JsonEncoder;

public final class ReportJson {
    /**
     * Throws on every value, where Crashlytics writes the report JSON.
     */
    public static final JsonEncoder ENCODER = (value, writer) -> {
        throw new UnsupportedOperationException("Crashlytics report encoding is not part of this build");
    };

    public interface Parser {
        Object parse(JsonReader reader) throws IOException;
    }

    public static Object readFrame(JsonReader reader) throws IOException {
        throw new UnsupportedOperationException("Crashlytics report parsing is not part of this build");
    }
}
