// Generated stand-in for the map SDK's DownEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreDownEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class DownEvent internal constructor(internal val coreDownEvent: CoreDownEvent) {
    internal companion object Factory : WrappingFactory<CoreDownEvent, DownEvent>(::DownEvent)
}
