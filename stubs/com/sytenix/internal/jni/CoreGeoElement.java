// Stand-in for the map SDK's native core class CoreGeoElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeoElement extends CoreObject {
    public CoreGeoElement() {}
}
