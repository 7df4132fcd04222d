// Generated stand-in for the map SDK's GestureState.
package com.sytenix.mapping.view.internal

import com.sytenix.internal.jni.CoreGestureState
import com.sytenix.internal.wrapping.WrappingFactory

public open class GestureState internal constructor(internal val coreGestureState: CoreGestureState) {
    internal companion object Factory : WrappingFactory<CoreGestureState, GestureState>(::GestureState)
}
