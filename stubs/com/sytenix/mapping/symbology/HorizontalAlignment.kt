// Stand-in for the map SDK's HorizontalAlignment.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreHorizontalAlignment

public sealed class HorizontalAlignment(private val index: Int) {
    public object Center : HorizontalAlignment(0)

    internal val coreHorizontalAlignment: CoreHorizontalAlignment get() = CoreHorizontalAlignment.values()[index % CoreHorizontalAlignment.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(Center) }
        fun convertToPublic(core: CoreHorizontalAlignment?): HorizontalAlignment = values[(core?.ordinal ?: 0) % values.size]
    }
}
