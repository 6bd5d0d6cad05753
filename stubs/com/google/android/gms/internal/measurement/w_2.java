// Stand-in for an opcode handler family of the measurement rule evaluator (see v).
package com.google.android.gms.internal.measurement;

public class w_2 extends v {
    public final int kind;

    public w_2(int kind) {
        this.kind = kind;
    }
}
