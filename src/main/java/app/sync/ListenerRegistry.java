/*
 * The shared instance SHARED holds a map from each event registration to a list of registrations.
 */
package app.sync;

import java.util.HashMap;
import java.util.List;

public final class ListenerRegistry implements RegistrationTracker {
    public static final ListenerRegistry SHARED = new ListenerRegistry();

    public final HashMap<EventRegistration, List<EventRegistration>> listeners = new HashMap<>();
}
