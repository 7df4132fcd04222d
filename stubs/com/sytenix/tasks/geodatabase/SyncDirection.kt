// Stand-in for the map SDK's SyncDirection.
package com.sytenix.tasks.geodatabase

import com.sytenix.internal.jni.CoreSyncDirection
import com.sytenix.internal.wrapping.WrappingFactory

public open class SyncDirection internal constructor(internal val coreSyncDirection: CoreSyncDirection) {
    internal companion object Factory : WrappingFactory<CoreSyncDirection, SyncDirection>(::SyncDirection)
}
