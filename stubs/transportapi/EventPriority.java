// Stand-in for transport-api's Priority (transport-api is not served).
package transportapi;

public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
