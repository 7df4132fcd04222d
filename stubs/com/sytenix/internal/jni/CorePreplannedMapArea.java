// Stand-in for the map SDK's native core class CorePreplannedMapArea (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePreplannedMapArea extends CoreObject {
    public CorePreplannedMapArea() {}
}
