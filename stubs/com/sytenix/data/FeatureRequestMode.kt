// Generated stand-in for the map SDK's FeatureRequestMode.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureRequestMode

public enum class FeatureRequestMode {
    OnInteractionCache;

    internal val coreFeatureRequestMode: CoreFeatureRequestMode get() = CoreFeatureRequestMode.values()[ordinal % CoreFeatureRequestMode.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreFeatureRequestMode?): FeatureRequestMode = values()[(core?.ordinal ?: 0) % values().size]
    }
}
