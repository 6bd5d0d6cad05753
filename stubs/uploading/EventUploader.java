// Stand-in for DataTransport's Uploader: its event store, which also records client health metrics.
package uploading;

import eventstore.EventDao;

public final class EventUploader {
    public final EventDao eventStore;
    public final EventDao metricsRecorder;

    public EventUploader(EventDao eventStore) {
        this.eventStore = eventStore;
        this.metricsRecorder = eventStore;
    }
}
