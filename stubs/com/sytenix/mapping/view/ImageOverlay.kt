// Stand-in for the map SDK's ImageOverlay.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreImageOverlay
import com.sytenix.internal.wrapping.WrappingFactory

public open class ImageOverlay internal constructor(internal val coreImageOverlay: CoreImageOverlay) {
    internal companion object Factory : WrappingFactory<CoreImageOverlay, ImageOverlay>(::ImageOverlay)
}
