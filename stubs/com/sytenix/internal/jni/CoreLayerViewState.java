// Stand-in for the map SDK's native core class CoreLayerViewState (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLayerViewState extends CoreObject {
    public CoreLayerViewState() {}
}
