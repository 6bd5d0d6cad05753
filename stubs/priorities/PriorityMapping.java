// Stand-in for DataTransport's PriorityMapping: the stored number of a priority is its ordinal.
package priorities;

import transportapi.EventPriority;

public final class PriorityMapping {
    public static EventPriority fromValue(int value) {
        // Unknown values throw ArrayIndexOutOfBoundsException here, while DataTransport throws
        // IllegalArgumentException.
        return EventPriority.values()[value];
    }
}
