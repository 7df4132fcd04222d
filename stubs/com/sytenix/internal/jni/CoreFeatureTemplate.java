// Stand-in for the map SDK's native core class CoreFeatureTemplate (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureTemplate extends CoreObject {
    public CoreFeatureTemplate() {}
}
