// Stand-in for DataTransport's TransportContext: a backend name, extras and a priority.
package transport;

import transportapi.EventPriority;

public class EventContext {
    public final String backendName;
    public final byte[] extras;
    public final EventPriority priority;

    public EventContext(String backendName, byte[] extras, EventPriority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static EventContextImpl.Builder builder() {
        // Priority starts null here; DataTransport's builder defaults it to DEFAULT.
        return new EventContextImpl.Builder();
    }

    public EventPriority getPriority() {
        return priority;
    }

    public EventContext withPriority(EventPriority priority) {
        return new EventContext(backendName, extras, priority);
    }
}
