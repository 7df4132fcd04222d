// Stand-in for the map SDK's OfflineMapSyncParameters.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreOfflineMapSyncParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class OfflineMapSyncParameters internal constructor(internal val coreOfflineMapSyncParameters: CoreOfflineMapSyncParameters) {
    internal companion object Factory : WrappingFactory<CoreOfflineMapSyncParameters, OfflineMapSyncParameters>(::OfflineMapSyncParameters)
}
