// Generated stand-in for the map SDK's Insets.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreInsets
import com.sytenix.internal.wrapping.WrappingFactory

public open class Insets internal constructor(internal val coreInsets: CoreInsets) {
    internal companion object Factory : WrappingFactory<CoreInsets, Insets>(::Insets)
}
