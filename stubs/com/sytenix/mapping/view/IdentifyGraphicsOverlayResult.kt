// Generated stand-in for the map SDK's IdentifyGraphicsOverlayResult.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreIdentifyGraphicsOverlayResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class IdentifyGraphicsOverlayResult internal constructor(internal val coreIdentifyGraphicsOverlayResult: CoreIdentifyGraphicsOverlayResult) {
    internal companion object Factory : WrappingFactory<CoreIdentifyGraphicsOverlayResult, IdentifyGraphicsOverlayResult>(::IdentifyGraphicsOverlayResult)
}
