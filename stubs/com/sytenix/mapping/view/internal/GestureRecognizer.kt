// Generated stand-in for the map SDK's GestureRecognizer.
package com.sytenix.mapping.view.internal

import com.sytenix.internal.jni.CoreGestureRecognizer
import com.sytenix.internal.wrapping.WrappingFactory

public open class GestureRecognizer internal constructor(internal val coreGestureRecognizer: CoreGestureRecognizer) {
    internal companion object Factory : WrappingFactory<CoreGestureRecognizer, GestureRecognizer>(::GestureRecognizer)
}
