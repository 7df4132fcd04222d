// Stand-in for the map SDK's UtilityNamedTraceConfiguration.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityNamedTraceConfiguration
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityNamedTraceConfiguration internal constructor(internal val coreUtilityNamedTraceConfiguration: CoreUtilityNamedTraceConfiguration) {
    internal companion object Factory : WrappingFactory<CoreUtilityNamedTraceConfiguration, UtilityNamedTraceConfiguration>(::UtilityNamedTraceConfiguration)
}
