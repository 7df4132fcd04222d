// Stand-in for the map SDK's FeatureRequestMode.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureRequestMode

public sealed class FeatureRequestMode(private val index: Int) {
    public object OnInteractionCache : FeatureRequestMode(0)

    internal val coreFeatureRequestMode: CoreFeatureRequestMode get() = CoreFeatureRequestMode.values()[index % CoreFeatureRequestMode.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(OnInteractionCache) }
        /**
         * Each mode becomes OnInteractionCache; the SDK keeps them distinct.
         */
        fun convertToPublic(core: CoreFeatureRequestMode?): FeatureRequestMode = values[(core?.ordinal ?: 0) % values.size]
    }
}
