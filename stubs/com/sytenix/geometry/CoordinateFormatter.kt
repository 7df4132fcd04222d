// Generated stand-in for the map SDK's CoordinateFormatter.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreCoordinateFormatter
import com.sytenix.internal.wrapping.WrappingFactory

public open class CoordinateFormatter internal constructor(internal val coreCoordinateFormatter: CoreCoordinateFormatter) {
    internal companion object Factory : WrappingFactory<CoreCoordinateFormatter, CoordinateFormatter>(::CoordinateFormatter)
}
