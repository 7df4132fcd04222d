// Stand-in for the map SDK's UtilityElement.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityElement
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityElement internal constructor(internal val coreUtilityElement: CoreUtilityElement) {
    internal companion object Factory : WrappingFactory<CoreUtilityElement, UtilityElement>(::UtilityElement)
}
