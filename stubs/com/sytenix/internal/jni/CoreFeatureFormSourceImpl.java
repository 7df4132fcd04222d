// Stand-in for the map SDK's native core class CoreFeatureFormSourceImpl (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureFormSourceImpl extends CoreObject {
    public CoreFeatureFormSourceImpl() {}
}
