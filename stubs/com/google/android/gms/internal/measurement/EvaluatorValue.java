// Stand-in for a value of the measurement library's rule evaluator.
package com.google.android.gms.internal.measurement;

public interface EvaluatorValue {
}
