// Stand-in for the library command type named by app.core.Dispatcher.
package app.core;

public interface Command {
}
