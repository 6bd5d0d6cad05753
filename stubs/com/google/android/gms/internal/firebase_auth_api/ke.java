// Stand-in for the evaluation scope of the measurement rule evaluator (named from the auth package).
package com.google.android.gms.internal.firebase_auth_api;

import com.google.android.gms.internal.measurement.o_2;

public interface ke {
    void h(String name, o_2 value);
}
