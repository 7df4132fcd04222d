// Generated stand-in for the map SDK's ThresholdsAndTimeouts.
package com.sytenix.mapping.view.internal

import com.sytenix.internal.jni.CoreThresholdsAndTimeouts
import com.sytenix.internal.wrapping.WrappingFactory

public open class ThresholdsAndTimeouts internal constructor(internal val coreThresholdsAndTimeouts: CoreThresholdsAndTimeouts) {
    internal companion object Factory : WrappingFactory<CoreThresholdsAndTimeouts, ThresholdsAndTimeouts>(::ThresholdsAndTimeouts)
}
