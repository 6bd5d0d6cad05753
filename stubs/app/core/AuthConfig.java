// Stand-in for the library configuration value that app.core.RequestHandler's factory role passes on.
package app.core;

public interface AuthConfig {
}
