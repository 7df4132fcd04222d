// Stand-in for the map SDK's DownloadPreplannedOfflineMapParameters.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreDownloadPreplannedOfflineMapParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class DownloadPreplannedOfflineMapParameters internal constructor(internal val coreDownloadPreplannedOfflineMapParameters: CoreDownloadPreplannedOfflineMapParameters) {
    internal companion object Factory : WrappingFactory<CoreDownloadPreplannedOfflineMapParameters, DownloadPreplannedOfflineMapParameters>(::DownloadPreplannedOfflineMapParameters)
}
