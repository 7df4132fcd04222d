// Stand-in for the map SDK's OgcFeatureCollectionInfo.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreOgcFeatureCollectionInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class OgcFeatureCollectionInfo internal constructor(internal val coreOgcFeatureCollectionInfo: CoreOgcFeatureCollectionInfo) {
    internal companion object Factory : WrappingFactory<CoreOgcFeatureCollectionInfo, OgcFeatureCollectionInfo>(::OgcFeatureCollectionInfo)
}
