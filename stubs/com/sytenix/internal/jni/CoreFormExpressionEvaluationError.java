// Stand-in for the map SDK's native core class CoreFormExpressionEvaluationError (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFormExpressionEvaluationError extends CoreObject {
    public CoreFormExpressionEvaluationError() {}
}
