/*
 * Serves three callback roles, and the two fields are cast differently by each entry point. handle
 * registers an ExecutorListener on the Connector taken from the provider. execute reports every
 * entry of a map as dropped for an invalid payload. apply loads one page of stored events for a
 * context, tops it up from the other priorities, then reads the event_metadata rows for those ids
 * and rebuilds each event that has metadata.
 */
package app.callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import crashlytics.ExecutorListener;
import crashreporting.Relay;
import eventstore.EventDao;
import eventstore.SimpleStoredEvent;
import eventstore.StoreConfig;
import eventstore.StoredEvent;
import inject.DeferredValue;
import inject.ValueProvider;
import interop.Connector;
import gmap.MapController;
import metrics.DropReport;
import synchronization.Guard;
import transport.EventContext;
import transport.EventRecord;
import transportapi.EventPriority;
import uploading.EventUploader;

public final class EventLoader implements MapController.Listener, Guard.Section, EventDao.Operation,
    DeferredValue.Handler {

  /**
   * Holds an ExecutorService for handle, an EventUploader for execute, or an EventDao for apply;
   * extra holds the matching Relay.Callback, results map or EventContext.
   */
  public final Object ownerRef;
  public final Object extra;

  public EventLoader(final Object ownerRef, final Object extra) {
    this.ownerRef = ownerRef;
    this.extra = extra;
  }

  @Override
  public final void handle(final ValueProvider task) {
    ExecutorService executor = (ExecutorService) this.ownerRef;
    Relay.Callback callback = (Relay.Callback) this.extra;
    ((Connector) task.get()).register(new ExecutorListener(executor, callback));
  }

  @Override
  public final Object execute() {
    EventUploader uploader = (EventUploader) this.ownerRef;
    Map<String, Integer> results = (Map<String, Integer>) this.extra;

    // Every entry is reported with the same reason; an empty map records nothing, and null is
    // returned either way.
    for (Map.Entry<String, Integer> entry : results.entrySet()) {
      long eventId = entry.getValue();
      DropReport.Reason errorReason = DropReport.Reason.INVALID_PAYLOD;
      String dedupeKey = entry.getKey();

      uploader.metricsRecorder.recordDropped(eventId, errorReason, dedupeKey);
    }
    return null;
  }

  @Override
  public final Object apply(final Object db) {

    EventDao dao = (EventDao) this.ownerRef;
    EventContext context = (EventContext) this.extra;
    SQLiteDatabase database = (SQLiteDatabase) db;

    // Initial batch of events
    StoreConfig config = dao.config;
    // The requested priority is loaded first and may already fill the whole page.
    ArrayList events = dao.loadEvents(database, context, config.getPageSize());

    // Fill up the page with events of the other priorities
    EventPriority[] priorities = EventPriority.values();
    for (int j = 0; j < priorities.length; j++) {
      EventPriority priority = priorities[j];
      // The requested priority was loaded above, so it is skipped here; otherwise its events would
      // be loaded twice.
      if (priority == context.getPriority()) {
        continue;
      }

      // Remaining room in the page: with a page size of 10 and 7 events loaded, at most 3 more are
      // requested. Once the page is full, the loop stops without visiting later priorities.
      int maxPageSize = config.getPageSize() - events.size();
      if (maxPageSize <= 0) {
        break;
      }

      // The same context with the other priority
      EventContext contextWithOtherPriority = context.withPriority(priority);
      ArrayList eventsForOtherPriority = dao.loadEvents(database, contextWithOtherPriority, maxPageSize);
      events.addAll(eventsForOtherPriority);
    }

    // Metadata handling
    Map metadataMap = new HashMap();

    // Ids are written straight into the clause: events 3 and 7 give event_id IN (3,7), with no
    // comma after the last id.
    StringBuilder whereClause = new StringBuilder("event_id IN (");
    for (int j = 0; j < events.size(); j++) {
      StoredEvent event = (StoredEvent) events.get(j);
      whereClause.append(event.getId());
      if (j < events.size() - 1) {
        whereClause.append(',');
      }
    }
    whereClause.append(')');

    Cursor cursor = database.query(
        "event_metadata",
        new String[]{"event_id", "name", "value"},
        whereClause.toString(),
        null, // No selection args as the ids are written into the clause
        null, // No group by
        null, // No having
        null  // No order by
    );
    // MultiCallback kind 1 fills metadataMap from the cursor; the loop below reads it as event id
    // keys mapped to sets of EventDao.Metadata.
    EventDao.withCursor(cursor, new MultiCallback(1, metadataMap));

    // Attach metadata to events
    for (int j = 0; j < events.size(); j++) {
      StoredEvent event = (StoredEvent) events.get(j);
      // Events with no metadata rows keep their original object. The rest are replaced at the same
      // index by a copy whose event carries every metadata name/value pair.
      if (metadataMap.containsKey(event.getId())) {
        EventRecord.Builder metadataBuilder = event.getEvent().toBuilder();
        Set metadataEntries = (Set) metadataMap.get(event.getId());
        Iterator entry = metadataEntries.iterator();

        while (entry.hasNext()) {
          EventDao.Metadata metadata = (EventDao.Metadata) entry.next();
          metadataBuilder.addMetadata(metadata.name, metadata.value);
        }

        events.set(j, new SimpleStoredEvent(event.getId(), event.getContext(), metadataBuilder.build()));
      }
    }

    // The list holds the requested priority's events first, then the other priorities in enum
    // declaration order.
    return events;
  }
}
