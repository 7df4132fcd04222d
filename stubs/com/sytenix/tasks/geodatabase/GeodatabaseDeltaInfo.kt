// Stand-in for the map SDK's GeodatabaseDeltaInfo.
package com.sytenix.tasks.geodatabase

import com.sytenix.internal.jni.CoreGeodatabaseDeltaInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeodatabaseDeltaInfo internal constructor(internal val coreGeodatabaseDeltaInfo: CoreGeodatabaseDeltaInfo) {
    internal companion object Factory : WrappingFactory<CoreGeodatabaseDeltaInfo, GeodatabaseDeltaInfo>(::GeodatabaseDeltaInfo)
}
