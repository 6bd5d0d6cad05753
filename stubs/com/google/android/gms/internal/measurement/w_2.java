// Stand-in for an opcode handler family of the measurement rule evaluator (see OpcodeHandler).
package com.google.android.gms.internal.measurement;

public class w_2 extends OpcodeHandler {
    public w_2(int kind) {
    }
}
