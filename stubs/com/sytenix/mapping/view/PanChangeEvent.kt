// Generated stand-in for the map SDK's PanChangeEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CorePanChangeEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class PanChangeEvent internal constructor(internal val corePanChangeEvent: CorePanChangeEvent) {
    internal companion object Factory : WrappingFactory<CorePanChangeEvent, PanChangeEvent>(::PanChangeEvent)
}
