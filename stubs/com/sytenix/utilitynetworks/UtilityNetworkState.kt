// Stand-in for the map SDK's UtilityNetworkState.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityNetworkState
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityNetworkState internal constructor(internal val coreUtilityNetworkState: CoreUtilityNetworkState) {
    internal companion object Factory : WrappingFactory<CoreUtilityNetworkState, UtilityNetworkState>(::UtilityNetworkState)
}
