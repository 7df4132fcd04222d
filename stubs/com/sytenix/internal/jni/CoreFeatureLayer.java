// Stand-in for the map SDK's native core class CoreFeatureLayer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureLayer extends CoreObject {
    public CoreFeatureLayer() {}
}
