// Stand-in for the map SDK's native core class CoreArcadeEvaluationResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcadeEvaluationResult extends CoreObject {
    public CoreArcadeEvaluationResult() {}
}
