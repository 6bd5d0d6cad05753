// Stand-in for the library response type named by app.core.Dispatcher.
package requests;

public interface Response {
}
