// Stand-in for a type of Firebase Messaging's internals that ListenerRegistrar registers with (no member is called).
package m7;

public interface m_2 {
}
