// Generated stand-in for the map SDK's FontWeight.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreFontWeight

public enum class FontWeight {
    Bold;

    internal val coreFontWeight: CoreFontWeight get() = CoreFontWeight.values()[ordinal % CoreFontWeight.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreFontWeight?): FontWeight = values()[(core?.ordinal ?: 0) % values().size]
    }
}
