package locationapi;

/** Told that a location registration has been removed by the service. */
public interface CompletionHandler {
    /**
     * Called for transaction code 3.
     */
    void complete();
}
