// Generated stand-in for the map SDK's Color.
package com.sytenix

import com.sytenix.internal.jni.CoreColor
import com.sytenix.internal.wrapping.WrappingFactory

public open class Color internal constructor(internal val coreColor: CoreColor) {
    internal companion object Factory : WrappingFactory<CoreColor, Color>(::Color)
}
