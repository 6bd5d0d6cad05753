// Stand-in for an opcode handler of the measurement rule evaluator: the opcodes it handles and how
// it evaluates them (the evaluator itself is not part of this build).
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.firebase_auth_api.ke;

import java.util.ArrayList;

public class v {
    public final ArrayList<b0_2> a = new ArrayList<>();

    public o_2 a(String opcode, ke scope, ArrayList arguments) {
        throw new UnsupportedOperationException("the measurement rule evaluator is not part of this build");
    }
}
