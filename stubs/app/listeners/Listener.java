// Stand-in for the library listener type that ListenerRegistrar accepts (no member is called).
package app.listeners;

public interface Listener {
}
