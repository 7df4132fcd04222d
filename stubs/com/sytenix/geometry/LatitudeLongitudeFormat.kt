// Generated stand-in for the map SDK's LatitudeLongitudeFormat.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreLatitudeLongitudeFormat

public enum class LatitudeLongitudeFormat {
    DegreesMinutesSeconds;

    internal val coreLatitudeLongitudeFormat: CoreLatitudeLongitudeFormat get() = CoreLatitudeLongitudeFormat.values()[ordinal % CoreLatitudeLongitudeFormat.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreLatitudeLongitudeFormat?): LatitudeLongitudeFormat = values()[(core?.ordinal ?: 0) % values().size]
    }
}
