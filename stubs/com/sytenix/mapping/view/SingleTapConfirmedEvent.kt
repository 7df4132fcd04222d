// Generated stand-in for the map SDK's SingleTapConfirmedEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreSingleTapConfirmedEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class SingleTapConfirmedEvent internal constructor(internal val coreSingleTapConfirmedEvent: CoreSingleTapConfirmedEvent) {
    internal companion object Factory : WrappingFactory<CoreSingleTapConfirmedEvent, SingleTapConfirmedEvent>(::SingleTapConfirmedEvent)
}
