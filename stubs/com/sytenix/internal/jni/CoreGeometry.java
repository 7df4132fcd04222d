// Stand-in for the map SDK's native core class CoreGeometry (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeometry extends CoreObject {
    public CoreGeometry() {}
}
