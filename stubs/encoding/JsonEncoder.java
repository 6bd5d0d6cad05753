// Stand-in for firebase-encoders' DataEncoder (JSON).
package encoding;

import java.io.IOException;
import java.io.Writer;

public interface JsonEncoder {
    void encode(Object value, Writer writer) throws IOException;
}
