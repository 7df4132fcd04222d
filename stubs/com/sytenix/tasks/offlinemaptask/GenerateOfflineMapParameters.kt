// Generated stand-in for the map SDK's GenerateOfflineMapParameters.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreGenerateOfflineMapParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class GenerateOfflineMapParameters internal constructor(internal val coreGenerateOfflineMapParameters: CoreGenerateOfflineMapParameters) {
    internal companion object Factory : WrappingFactory<CoreGenerateOfflineMapParameters, GenerateOfflineMapParameters>(::GenerateOfflineMapParameters)
}
