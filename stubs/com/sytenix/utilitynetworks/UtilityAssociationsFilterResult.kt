// Stand-in for the map SDK's UtilityAssociationsFilterResult.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityAssociationsFilterResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityAssociationsFilterResult internal constructor(internal val coreUtilityAssociationsFilterResult: CoreUtilityAssociationsFilterResult) {
    internal companion object Factory : WrappingFactory<CoreUtilityAssociationsFilterResult, UtilityAssociationsFilterResult>(::UtilityAssociationsFilterResult)
}
