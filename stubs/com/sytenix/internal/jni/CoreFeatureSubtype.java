// Stand-in for the map SDK's native core class CoreFeatureSubtype (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureSubtype extends CoreObject {
    public CoreFeatureSubtype() {}
}
