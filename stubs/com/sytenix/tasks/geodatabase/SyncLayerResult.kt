// Stand-in for the map SDK's SyncLayerResult.
package com.sytenix.tasks.geodatabase

import com.sytenix.internal.jni.CoreSyncLayerResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class SyncLayerResult internal constructor(internal val coreSyncLayerResult: CoreSyncLayerResult) {
    internal companion object Factory : WrappingFactory<CoreSyncLayerResult, SyncLayerResult>(::SyncLayerResult)
}
