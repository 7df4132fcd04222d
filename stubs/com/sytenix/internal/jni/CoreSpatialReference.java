// Stand-in for the map SDK's native core class CoreSpatialReference (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSpatialReference extends CoreObject {
    public CoreSpatialReference() {}
}
