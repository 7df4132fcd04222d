// Stand-in for the map SDK's DownloadPreplannedOfflineMapResult.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreDownloadPreplannedOfflineMapResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class DownloadPreplannedOfflineMapResult internal constructor(internal val coreDownloadPreplannedOfflineMapResult: CoreDownloadPreplannedOfflineMapResult) {
    internal companion object Factory : WrappingFactory<CoreDownloadPreplannedOfflineMapResult, DownloadPreplannedOfflineMapResult>(::DownloadPreplannedOfflineMapResult)
}
