// Stand-in for the map SDK's native core class CoreFeatureFormSource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureFormSource extends CoreObject {
    public CoreFeatureFormSource() {}
}
