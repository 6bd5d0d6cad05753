// Stand-in for Firebase Messaging's TopicOperation ("S" subscribe / "U" unsubscribe, and the topic).
package com.google.firebase.messaging;

/**
 * Both arguments are dropped here; the library's class keeps them.
 */
public final class TopicOperation {
    public TopicOperation(String operation, String topic) {
    }
}
