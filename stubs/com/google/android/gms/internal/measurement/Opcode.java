// Stand-in for an opcode of the measurement rule evaluator.
package com.google.android.gms.internal.measurement;

public class Opcode {
    public int number;
}
