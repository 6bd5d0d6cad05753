// Stand-in for DataTransport's TransportContext value class and its builder.
package transport;

import transportapi.EventPriority;

public final class EventContextImpl {
    public static final class Builder {
        public String backendName;
        public EventPriority priority;
        public byte[] extras;

        public Builder setBackendName(String backendName) {
            this.backendName = backendName;
            return this;
        }

        public Builder setPriority(EventPriority priority) {
            this.priority = priority;
            return this;
        }

        public EventContext build() {
            // Null backend or priority pass here; DataTransport's builder throws.
            return new EventContext(backendName, extras, priority);
        }
    }
}
