// Stand-in for an opcode handler family of the measurement rule evaluator (see v).
package com.google.android.gms.internal.measurement;

public class w_2 extends v {
    public w_2(int kind) {
    }
}
