// Stand-in for DataTransport's value class of a PersistedEvent.
package eventstore;

import transport.EventContext;
import transport.EventRecord;

/**
 * Unlike the AutoValue class, this stub has no equals or hashCode, so events compare by identity.
 */
public final class SimpleStoredEvent implements StoredEvent {
    private final long id;
    private final EventContext context;
    private final EventRecord event;

    public SimpleStoredEvent(long id, EventContext context, EventRecord event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public EventContext getContext() {
        return context;
    }

    @Override
    public EventRecord getEvent() {
        return event;
    }
}
