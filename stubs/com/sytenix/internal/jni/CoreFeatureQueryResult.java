// Stand-in for the map SDK's native core class CoreFeatureQueryResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureQueryResult extends CoreObject {
    public CoreFeatureQueryResult() {}
}
