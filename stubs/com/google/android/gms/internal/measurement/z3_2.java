// Stand-in for the measurement rule evaluator's argument checks.
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.firebase_auth_api.ke;

import java.util.Objects;

public final class z3_2 {
    /** The evaluation scope must be present. */
    public static void c(ke scope) {
        Objects.requireNonNull(scope);
    }
}
