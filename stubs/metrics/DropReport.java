// Stand-in for DataTransport's LogEventDropped (client health metrics): why events were dropped.
package metrics;

public final class DropReport {
    public enum Reason {
        INVALID_PAYLOD,
        MAX_RETRIES_REACHED
    }
}
