// Stand-in for the map SDK's native core class CoreGroupLayer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGroupLayer extends CoreObject {
    public CoreGroupLayer() {}
}
