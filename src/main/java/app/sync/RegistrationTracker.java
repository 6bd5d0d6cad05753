package app.sync;

/** Marks what keeps track of event registrations. */
public interface RegistrationTracker {
}
