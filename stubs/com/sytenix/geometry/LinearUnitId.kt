// Generated stand-in for the map SDK's LinearUnitId.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreLinearUnitId

public enum class LinearUnitId {
    Meters;

    internal val coreLinearUnitId: CoreLinearUnitId get() = CoreLinearUnitId.values()[ordinal % CoreLinearUnitId.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreLinearUnitId?): LinearUnitId = values()[(core?.ordinal ?: 0) % values().size]
    }
}
