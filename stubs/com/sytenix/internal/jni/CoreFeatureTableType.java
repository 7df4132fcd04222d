// Stand-in for the map SDK's native core class CoreFeatureTableType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureTableType extends CoreObject {
    public CoreFeatureTableType() {}
}
