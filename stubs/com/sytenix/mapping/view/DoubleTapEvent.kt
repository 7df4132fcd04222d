// Generated stand-in for the map SDK's DoubleTapEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreDoubleTapEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class DoubleTapEvent internal constructor(internal val coreDoubleTapEvent: CoreDoubleTapEvent) {
    internal companion object Factory : WrappingFactory<CoreDoubleTapEvent, DoubleTapEvent>(::DoubleTapEvent)
}
