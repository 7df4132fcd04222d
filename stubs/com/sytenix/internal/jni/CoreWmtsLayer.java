// Stand-in for the map SDK's native core class CoreWmtsLayer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreWmtsLayer extends CoreObject {
    public CoreWmtsLayer() {}
}
