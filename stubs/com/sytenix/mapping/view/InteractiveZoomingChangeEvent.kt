// Generated stand-in for the map SDK's InteractiveZoomingChangeEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreInteractiveZoomingChangeEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class InteractiveZoomingChangeEvent internal constructor(internal val coreInteractiveZoomingChangeEvent: CoreInteractiveZoomingChangeEvent) {
    internal companion object Factory : WrappingFactory<CoreInteractiveZoomingChangeEvent, InteractiveZoomingChangeEvent>(::InteractiveZoomingChangeEvent)
}
