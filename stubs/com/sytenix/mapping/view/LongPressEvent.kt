// Generated stand-in for the map SDK's LongPressEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreLongPressEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class LongPressEvent internal constructor(internal val coreLongPressEvent: CoreLongPressEvent) {
    internal companion object Factory : WrappingFactory<CoreLongPressEvent, LongPressEvent>(::LongPressEvent)
}
