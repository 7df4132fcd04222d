// Stand-in for the map SDK's native core class CoreRelatedFeatureQueryResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRelatedFeatureQueryResult extends CoreObject {
    public CoreRelatedFeatureQueryResult() {}
}
