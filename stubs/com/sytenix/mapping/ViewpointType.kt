// Generated stand-in for the map SDK's ViewpointType.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreViewpointType

public sealed class ViewpointType(private val index: Int) {
    public object BoundingGeometry : ViewpointType(0)
    public object CenterAndScale : ViewpointType(1)

    internal val coreViewpointType: CoreViewpointType get() = CoreViewpointType.values()[index % CoreViewpointType.values().size]

    internal object Factory {
        private val values by lazy { listOf(BoundingGeometry, CenterAndScale) }
        fun convertToPublic(core: CoreViewpointType?): ViewpointType = values[(core?.ordinal ?: 0) % values.size]
    }
}
