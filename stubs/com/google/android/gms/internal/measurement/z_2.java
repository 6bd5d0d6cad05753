// Stand-in for an opcode handler family of the measurement rule evaluator (see OpcodeHandler).
package com.google.android.gms.internal.measurement;

public class z_2 extends OpcodeHandler {
    public z_2(int kind) {
    }
}
