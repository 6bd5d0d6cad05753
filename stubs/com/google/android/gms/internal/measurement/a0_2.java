// Stand-in for the measurement rule evaluator's scope callback (defines a value in a scope).
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.firebase_auth_api.ke;

public interface a0_2 {
    ke c(o_2 value);
}
