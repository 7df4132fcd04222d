// Generated stand-in for the map SDK's GeometryType.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreGeometryType

public enum class GeometryType {
    Polygon;

    internal val coreGeometryType: CoreGeometryType get() = CoreGeometryType.values()[ordinal % CoreGeometryType.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreGeometryType?): GeometryType = values()[(core?.ordinal ?: 0) % values().size]
    }
}
