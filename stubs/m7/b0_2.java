// Stand-in for Firebase Messaging's TopicOperation ("S" subscribe / "U" unsubscribe, and the topic).
package m7;

public final class b0_2 {
    public b0_2(String operation, String topic) {
    }
}
