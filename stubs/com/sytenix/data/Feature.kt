// Stand-in for the map SDK's feature: attributes and a geometry, kept for callers to read back.
package com.sytenix.data

import com.sytenix.geometry.Geometry
import com.sytenix.internal.jni.CoreFeature
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.GeoElement

public open class Feature internal constructor(internal val coreFeature: CoreFeature, addToCache: Boolean) : GeoElement {
    init {
        coreFeature.owner = this
        if (addToCache) Factory.cache(coreFeature, this)
    }

    override val attributes: MutableMap<String, Any?> = mutableMapOf()

    override var geometry: Geometry? = null

    /** The table of the feature: none for the stand-in engine, which loads no tables' features. */
    public open val featureTable: FeatureTable? get() = null

    public companion object Factory : WrapperCachingFactory<CoreFeature, Feature>(::Feature)
}
