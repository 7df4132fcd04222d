// Generated stand-in for the map SDK's DoubleXY.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreDoubleXY
import com.sytenix.internal.wrapping.WrappingFactory

public open class DoubleXY internal constructor(internal val coreDoubleXY: CoreDoubleXY) {
    internal companion object Factory : WrappingFactory<CoreDoubleXY, DoubleXY>(::DoubleXY)
}
