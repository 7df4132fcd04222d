// Generated stand-in for the map SDK's FontWeight.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreFontWeight

public sealed class FontWeight(private val index: Int) {
    public object Bold : FontWeight(0)

    internal val coreFontWeight: CoreFontWeight get() = CoreFontWeight.values()[index % CoreFontWeight.values().size]

    internal object Factory {
        private val values by lazy { listOf(Bold) }
        fun convertToPublic(core: CoreFontWeight?): FontWeight = values[(core?.ordinal ?: 0) % values.size]
    }
}
