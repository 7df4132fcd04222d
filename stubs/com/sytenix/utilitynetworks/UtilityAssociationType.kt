// Stand-in for the map SDK's UtilityAssociationType.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityAssociationType
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityAssociationType internal constructor(internal val coreUtilityAssociationType: CoreUtilityAssociationType) {
    internal companion object Factory : WrappingFactory<CoreUtilityAssociationType, UtilityAssociationType>(::UtilityAssociationType)
}
