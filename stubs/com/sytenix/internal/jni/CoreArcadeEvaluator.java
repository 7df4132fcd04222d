// Stand-in for the map SDK's native core class CoreArcadeEvaluator (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcadeEvaluator extends CoreObject {
    public CoreArcadeExpression expression;
    public boolean isStable;
    public CoreArcadeProfile profile;
    public CoreVector profileVariablesUsed;
    public CoreArcadeEvaluator() {}
    public CoreArcadeEvaluator(Object a0, Object a1) {}
    public CoreTask evaluateAsync(Object a0) { return CoreTask.unsupported(); }
    public CoreTask getAttributesUsingFeatureTableAsync(Object a0, CoreFeatureTable a1) { return CoreTask.unsupported(); }
    public CoreTask getAttributesUsingGeoElementAsync(Object a0, CoreElement a1) { return CoreTask.unsupported(); }
}
