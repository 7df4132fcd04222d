// Stand-in for the map SDK's native core class CoreGeometryType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreGeometryType {
    POLYGON;
}
