// Generated stand-in for the map SDK's UpEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreUpEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class UpEvent internal constructor(internal val coreUpEvent: CoreUpEvent) {
    internal companion object Factory : WrappingFactory<CoreUpEvent, UpEvent>(::UpEvent)
}
