// Stand-in for the map SDK's native core class CoreFeatureEditResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureEditResult extends CoreObject {
    public CoreFeatureEditResult() {}
}
