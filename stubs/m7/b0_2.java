// Stand-in for Firebase Messaging's TopicOperation ("S" subscribe / "U" unsubscribe, and the topic).
package m7;

public final class b0_2 {
    public final String operation;
    public final String topic;

    public b0_2(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
    }
}
