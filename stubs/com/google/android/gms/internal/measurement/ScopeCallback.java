// Stand-in for the measurement rule evaluator's scope callback (defines a value in a scope).
package com.google.android.gms.internal.measurement;


public interface ScopeCallback {
    EvaluationScope define(EvaluatorValue value);
}
