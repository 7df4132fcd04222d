// Stand-in for the map SDK's GenerateOfflineMapParameterOverrides.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreGenerateOfflineMapParameterOverrides
import com.sytenix.internal.wrapping.WrappingFactory

public open class GenerateOfflineMapParameterOverrides internal constructor(internal val coreGenerateOfflineMapParameterOverrides: CoreGenerateOfflineMapParameterOverrides) {
    internal companion object Factory : WrappingFactory<CoreGenerateOfflineMapParameterOverrides, GenerateOfflineMapParameterOverrides>(::GenerateOfflineMapParameterOverrides)
}
