// Stand-in for the map SDK's native core class CoreWmsLayer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreWmsLayer extends CoreObject {
    public CoreWmsLayer() {}
}
