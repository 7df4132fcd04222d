// Stand-in for the map SDK's native core class CoreFeatureType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureType extends CoreObject {
    public CoreFeatureType() {}
}
