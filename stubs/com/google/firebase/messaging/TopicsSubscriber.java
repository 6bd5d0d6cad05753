// Stand-in for Firebase Messaging's TopicsSubscriber.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public interface TopicsSubscriber {
    /** Starts the topic sync if operations are pending. */
    void startTopicsSyncIfNecessary();

    /** Queues a topic operation; the task completes when it has run. */
    Task scheduleTopicOperation(TopicOperation operation);
}
