// Stand-in for the map SDK's UtilityNetworkDefinition.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityNetworkDefinition
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityNetworkDefinition internal constructor(internal val coreUtilityNetworkDefinition: CoreUtilityNetworkDefinition) {
    internal companion object Factory : WrappingFactory<CoreUtilityNetworkDefinition, UtilityNetworkDefinition>(::UtilityNetworkDefinition)
}
