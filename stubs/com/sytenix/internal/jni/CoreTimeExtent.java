// Stand-in for the map SDK's native core class CoreTimeExtent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTimeExtent extends CoreObject {
    public CoreTimeExtent() {}
}
