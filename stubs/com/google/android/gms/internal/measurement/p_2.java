// Stand-in for the measurement rule evaluator's function-call value: an opcode and its arguments.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

public class p_2 implements o_2 {
    public String l;
    public ArrayList m;
}
