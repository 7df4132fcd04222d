// Stand-in for the map SDK's native core class CoreFeature (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeature extends CoreObject {
    public CoreFeature() {}
}
