// Stand-in for the library handler type named by app.core.Dispatcher.
package app.core;

public interface Handler {
}
