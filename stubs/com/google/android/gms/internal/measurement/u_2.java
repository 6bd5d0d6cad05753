// Stand-in for an opcode handler family of the measurement rule evaluator (see v).
package com.google.android.gms.internal.measurement;

public class u_2 extends v {
    public u_2(int kind) {
    }
}
