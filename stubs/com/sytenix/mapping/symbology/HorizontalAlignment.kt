// Generated stand-in for the map SDK's HorizontalAlignment.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreHorizontalAlignment

public enum class HorizontalAlignment {
    Center;

    internal val coreHorizontalAlignment: CoreHorizontalAlignment get() = CoreHorizontalAlignment.values()[ordinal % CoreHorizontalAlignment.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreHorizontalAlignment?): HorizontalAlignment = values()[(core?.ordinal ?: 0) % values().size]
    }
}
