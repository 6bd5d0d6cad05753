// Stand-in for the measurement rule evaluator's function-call value: an opcode and its arguments.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

public class FunctionCallValue implements EvaluatorValue {
    public String name;
    public ArrayList arguments;
}
