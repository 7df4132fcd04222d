// Generated stand-in for the map SDK's ScaleChangeEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreScaleChangeEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class ScaleChangeEvent internal constructor(internal val coreScaleChangeEvent: CoreScaleChangeEvent) {
    internal companion object Factory : WrappingFactory<CoreScaleChangeEvent, ScaleChangeEvent>(::ScaleChangeEvent)
}
