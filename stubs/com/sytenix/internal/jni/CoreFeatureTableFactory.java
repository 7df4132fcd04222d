// Stand-in for the map SDK's native core class CoreFeatureTableFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureTableFactory extends CoreObject {
    public CoreFeatureTableFactory() {}
}
