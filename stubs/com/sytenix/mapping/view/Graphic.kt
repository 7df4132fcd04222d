// Generated stand-in for the map SDK's Graphic.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreGraphic
import com.sytenix.internal.wrapping.WrappingFactory

public open class Graphic internal constructor(internal val coreGraphic: CoreGraphic) {
    internal companion object Factory : WrappingFactory<CoreGraphic, Graphic>(::Graphic)
}
