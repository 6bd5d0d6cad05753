// Stand-in for the Realtime Database client's internal predicate.
package com.google.firebase.database.core.utilities;

public interface Predicate {
    boolean evaluate(Object arg);
}
