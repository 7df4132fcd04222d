// Stand-in for the map SDK's SyncGeodatabaseParameters.
package com.sytenix.tasks.geodatabase

import com.sytenix.internal.jni.CoreSyncGeodatabaseParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class SyncGeodatabaseParameters internal constructor(internal val coreSyncGeodatabaseParameters: CoreSyncGeodatabaseParameters) {
    internal companion object Factory : WrappingFactory<CoreSyncGeodatabaseParameters, SyncGeodatabaseParameters>(::SyncGeodatabaseParameters)
}
