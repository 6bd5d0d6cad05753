// Stand-in for an opcode handler of the measurement rule evaluator: the opcodes it handles and how
// it evaluates them (the evaluator itself is not part of this build).
package com.google.android.gms.internal.measurement;


import java.util.ArrayList;

public class OpcodeHandler {
    public final ArrayList<Opcode> opcodes = new ArrayList<>();

    public EvaluatorValue evaluate(String opcode, EvaluationScope scope, ArrayList arguments) {
        throw new UnsupportedOperationException("the measurement rule evaluator is not part of this build");
    }
}
