// Generated stand-in for the map SDK's GenerateOfflineMapResult.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreGenerateOfflineMapResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class GenerateOfflineMapResult internal constructor(internal val coreGenerateOfflineMapResult: CoreGenerateOfflineMapResult) {
    internal companion object Factory : WrappingFactory<CoreGenerateOfflineMapResult, GenerateOfflineMapResult>(::GenerateOfflineMapResult)
}
