// Generated stand-in for the map SDK's AttributionBarLayoutChangeEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreAttributionBarLayoutChangeEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class AttributionBarLayoutChangeEvent internal constructor(internal val coreAttributionBarLayoutChangeEvent: CoreAttributionBarLayoutChangeEvent) {
    internal companion object Factory : WrappingFactory<CoreAttributionBarLayoutChangeEvent, AttributionBarLayoutChangeEvent>(::AttributionBarLayoutChangeEvent)
}
