// Stand-in for the map SDK's LayerViewState.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreLayerViewState
import com.sytenix.internal.wrapping.WrappingFactory

public open class LayerViewState internal constructor(internal val coreLayerViewState: CoreLayerViewState) {
    internal companion object Factory : WrappingFactory<CoreLayerViewState, LayerViewState>(::LayerViewState)
}
