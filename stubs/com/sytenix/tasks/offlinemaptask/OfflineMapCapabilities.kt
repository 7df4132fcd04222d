// Stand-in for the map SDK's OfflineMapCapabilities.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreOfflineMapCapabilities
import com.sytenix.internal.wrapping.WrappingFactory

public open class OfflineMapCapabilities internal constructor(internal val coreOfflineMapCapabilities: CoreOfflineMapCapabilities) {
    internal companion object Factory : WrappingFactory<CoreOfflineMapCapabilities, OfflineMapCapabilities>(::OfflineMapCapabilities)
}
