// Generated stand-in for the map SDK's ViewpointType.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreViewpointType

public enum class ViewpointType {
    BoundingGeometry, CenterAndScale;

    internal val coreViewpointType: CoreViewpointType get() = CoreViewpointType.values()[ordinal % CoreViewpointType.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreViewpointType?): ViewpointType = values()[(core?.ordinal ?: 0) % values().size]
    }
}
