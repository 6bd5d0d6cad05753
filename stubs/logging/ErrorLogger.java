// Stand-in for the Play services logger that Firebase Auth's IPC callbacks report errors to.
package logging;

public interface ErrorLogger {
    void logError(String message, Throwable t);
}
