// Stand-in for the map SDK's native core class CoreGeometryEngine (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeometryEngine extends CoreObject {
    public CoreGeometryEngine() {}
}
