// Stand-in for the map SDK's UtilityAssociationsFilter.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityAssociationsFilter
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityAssociationsFilter internal constructor(internal val coreUtilityAssociationsFilter: CoreUtilityAssociationsFilter) {
    internal companion object Factory : WrappingFactory<CoreUtilityAssociationsFilter, UtilityAssociationsFilter>(::UtilityAssociationsFilter)
}
