// Stand-in for the map SDK's OfflineMapSyncResult.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreOfflineMapSyncResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class OfflineMapSyncResult internal constructor(internal val coreOfflineMapSyncResult: CoreOfflineMapSyncResult) {
    internal companion object Factory : WrappingFactory<CoreOfflineMapSyncResult, OfflineMapSyncResult>(::OfflineMapSyncResult)
}
