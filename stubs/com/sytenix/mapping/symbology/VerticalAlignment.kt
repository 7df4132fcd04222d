// Stand-in for the map SDK's VerticalAlignment.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreVerticalAlignment

public sealed class VerticalAlignment(private val index: Int) {
    public object Bottom : VerticalAlignment(0)
    public object Middle : VerticalAlignment(1)
    public object Top : VerticalAlignment(2)

    internal val coreVerticalAlignment: CoreVerticalAlignment get() = CoreVerticalAlignment.values()[index % CoreVerticalAlignment.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(Bottom, Middle, Top) }
        fun convertToPublic(core: CoreVerticalAlignment?): VerticalAlignment = values[(core?.ordinal ?: 0) % values.size]
    }
}
