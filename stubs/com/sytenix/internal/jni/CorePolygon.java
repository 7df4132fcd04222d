// Stand-in for the map SDK's native core class CorePolygon (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePolygon extends CoreObject {
    public CorePolygon() {}
}
