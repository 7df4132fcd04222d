// Generated stand-in for the map SDK's MutablePart.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreMutablePart
import com.sytenix.internal.wrapping.WrappingFactory

public open class MutablePart internal constructor(internal val coreMutablePart: CoreMutablePart) {
    internal companion object Factory : WrappingFactory<CoreMutablePart, MutablePart>(::MutablePart)
}
