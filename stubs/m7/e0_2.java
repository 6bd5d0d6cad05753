// Stand-in for Firebase Messaging's TopicsSubscriber.
package m7;

import com.google.android.gms.tasks.Task;

public interface e0_2 {
    /** Starts the topic sync if operations are pending. */
    void f();

    /** Queues a topic operation; the task completes when it has run. */
    Task e(b0_2 operation);
}
