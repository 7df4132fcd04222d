// Generated stand-in for the map SDK's LinearUnit.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreLinearUnit
import com.sytenix.internal.wrapping.WrappingFactory

public open class LinearUnit internal constructor(internal val coreLinearUnit: CoreLinearUnit) {
    internal companion object Factory : WrappingFactory<CoreLinearUnit, LinearUnit>(::LinearUnit)
}
