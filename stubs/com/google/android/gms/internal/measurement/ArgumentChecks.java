// Stand-in for the measurement rule evaluator's argument checks.
package com.google.android.gms.internal.measurement;


import java.util.Objects;

public final class ArgumentChecks {
    /** The evaluation scope must be present. */
    public static void checkScope(EvaluationScope scope) {
        Objects.requireNonNull(scope);
    }
}
