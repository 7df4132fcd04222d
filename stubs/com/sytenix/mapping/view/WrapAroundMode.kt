// Stand-in for the map SDK's WrapAroundMode.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreWrapAroundMode
import com.sytenix.internal.wrapping.WrappingFactory

public open class WrapAroundMode internal constructor(internal val coreWrapAroundMode: CoreWrapAroundMode) {
    internal companion object Factory : WrappingFactory<CoreWrapAroundMode, WrapAroundMode>(::WrapAroundMode)
}
