// Stand-in for the evaluation scope of the measurement rule evaluator.
package com.google.android.gms.internal.measurement;


public interface EvaluationScope {
    void define(String name, EvaluatorValue value);
}
