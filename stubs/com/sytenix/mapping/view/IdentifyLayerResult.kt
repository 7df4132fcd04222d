// Stand-in for the map SDK's IdentifyLayerResult.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreIdentifyLayerResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class IdentifyLayerResult internal constructor(internal val coreIdentifyLayerResult: CoreIdentifyLayerResult) {
    internal companion object Factory : WrappingFactory<CoreIdentifyLayerResult, IdentifyLayerResult>(::IdentifyLayerResult)
}
