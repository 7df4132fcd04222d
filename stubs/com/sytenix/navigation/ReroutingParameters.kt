// Stand-in for the map SDK's ReroutingParameters.
package com.sytenix.navigation

import com.sytenix.internal.jni.CoreReroutingParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class ReroutingParameters internal constructor(internal val coreReroutingParameters: CoreReroutingParameters) {
    internal companion object Factory : WrappingFactory<CoreReroutingParameters, ReroutingParameters>(::ReroutingParameters)
}
