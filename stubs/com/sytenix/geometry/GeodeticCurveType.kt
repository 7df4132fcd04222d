// Generated stand-in for the map SDK's GeodeticCurveType.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreGeodeticCurveType

public enum class GeodeticCurveType {
    Geodesic;

    internal val coreGeodeticCurveType: CoreGeodeticCurveType get() = CoreGeodeticCurveType.values()[ordinal % CoreGeodeticCurveType.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreGeodeticCurveType?): GeodeticCurveType = values()[(core?.ordinal ?: 0) % values().size]
    }
}
