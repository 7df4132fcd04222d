// Stand-in for the map SDK's native core class CoreLayer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLayer extends CoreObject {
    public CoreLayer() {}
}
