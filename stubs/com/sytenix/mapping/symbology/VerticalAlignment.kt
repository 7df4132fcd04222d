// Generated stand-in for the map SDK's VerticalAlignment.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreVerticalAlignment

public enum class VerticalAlignment {
    Bottom, Middle, Top;

    internal val coreVerticalAlignment: CoreVerticalAlignment get() = CoreVerticalAlignment.values()[ordinal % CoreVerticalAlignment.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreVerticalAlignment?): VerticalAlignment = values()[(core?.ordinal ?: 0) % values().size]
    }
}
