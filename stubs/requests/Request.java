// Stand-in for the library request type named by app.core.Dispatcher.
package requests;

public interface Request {
}
