// Stand-in for the map SDK's FeatureCollection.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureCollection
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureCollection internal constructor(internal val coreFeatureCollection: CoreFeatureCollection) {
    internal companion object Factory : WrappingFactory<CoreFeatureCollection, FeatureCollection>(::FeatureCollection)
}
