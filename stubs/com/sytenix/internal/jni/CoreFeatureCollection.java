// Stand-in for the map SDK's native core class CoreFeatureCollection (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureCollection extends CoreObject {
    public CoreFeatureCollection() {}
}
