// Stand-in for DataTransport's PersistedEvent: a stored event with its row id and context.
package eventstore;

import transport.EventContext;
import transport.EventRecord;

public interface StoredEvent {
    long getId();

    EventContext getContext();

    EventRecord getEvent();
}
