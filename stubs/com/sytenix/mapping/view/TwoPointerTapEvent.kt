// Generated stand-in for the map SDK's TwoPointerTapEvent.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreTwoPointerTapEvent
import com.sytenix.internal.wrapping.WrappingFactory

public open class TwoPointerTapEvent internal constructor(internal val coreTwoPointerTapEvent: CoreTwoPointerTapEvent) {
    internal companion object Factory : WrappingFactory<CoreTwoPointerTapEvent, TwoPointerTapEvent>(::TwoPointerTapEvent)
}
