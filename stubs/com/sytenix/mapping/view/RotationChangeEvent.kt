// Generated stand-in for the map SDK's RotationChangeEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreRotationChangeEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class RotationChangeEvent internal constructor(internal val coreRotationChangeEvent: CoreRotationChangeEvent) {
    internal companion object Factory : WrappingFactory<CoreRotationChangeEvent, RotationChangeEvent>(::RotationChangeEvent)
}
