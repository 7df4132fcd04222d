// Stand-in for the map SDK's UtilityAssociation.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityAssociation
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityAssociation internal constructor(internal val coreUtilityAssociation: CoreUtilityAssociation) {
    internal companion object Factory : WrappingFactory<CoreUtilityAssociation, UtilityAssociation>(::UtilityAssociation)
}
