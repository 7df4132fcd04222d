// Generated stand-in for the map SDK's DefaultMapViewOnTouchListener.
package com.sytenix.mapping.view.internal

import com.sytenix.internal.jni.CoreDefaultMapViewOnTouchListener
import com.sytenix.internal.wrapping.WrappingFactory

public open class DefaultMapViewOnTouchListener internal constructor(internal val coreDefaultMapViewOnTouchListener: CoreDefaultMapViewOnTouchListener) {
    internal companion object Factory : WrappingFactory<CoreDefaultMapViewOnTouchListener, DefaultMapViewOnTouchListener>(::DefaultMapViewOnTouchListener)
}
