// Stand-in for DataTransport's EventInternal: an event with its metadata pairs.
package transport;

import java.util.HashMap;
import java.util.Map;

public final class EventRecord {
    /**
     * Holds only metadata; DataTransport's event also carries transport name, payload and
     * timestamps.
     */
    public final Map<String, String> metadata;

    public EventRecord(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public Builder toBuilder() {
        return new Builder(new HashMap<>(metadata));
    }

    public static final class Builder {
        private final Map<String, String> metadata;

        Builder(Map<String, String> metadata) {
            this.metadata = metadata;
        }

        public Builder addMetadata(String name, String value) {
            metadata.put(name, value);
            return this;
        }

        public EventRecord build() {
            return new EventRecord(metadata);
        }
    }
}
