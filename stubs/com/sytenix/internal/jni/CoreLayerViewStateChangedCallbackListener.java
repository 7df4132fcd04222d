// Stand-in for the map SDK's native core class CoreLayerViewStateChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreLayerViewStateChangedCallbackListener {
    void call(CoreLayer layer, CoreLayerViewState layerViewState);
}
