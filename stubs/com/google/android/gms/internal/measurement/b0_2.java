// Stand-in for an opcode of the measurement rule evaluator.
package com.google.android.gms.internal.measurement;

public class b0_2 {
    public int l;
}
