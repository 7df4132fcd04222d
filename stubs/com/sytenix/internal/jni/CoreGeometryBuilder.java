// Stand-in for the map SDK's native core class CoreGeometryBuilder (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeometryBuilder extends CoreObject {
    public CoreGeometryBuilder() {}
}
