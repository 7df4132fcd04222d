// Stand-in for the map SDK's native core class CoreWfsLayerInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreWfsLayerInfo extends CoreObject {
    public CoreWfsLayerInfo() {}
}
