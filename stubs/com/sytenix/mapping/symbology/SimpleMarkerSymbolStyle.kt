// Stand-in for the map SDK's SimpleMarkerSymbolStyle.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSimpleMarkerSymbolStyle

public sealed class SimpleMarkerSymbolStyle(private val index: Int) {
    public object Circle : SimpleMarkerSymbolStyle(0)
    public object Square : SimpleMarkerSymbolStyle(1)

    internal val coreSimpleMarkerSymbolStyle: CoreSimpleMarkerSymbolStyle get() = CoreSimpleMarkerSymbolStyle.values()[index % CoreSimpleMarkerSymbolStyle.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(Circle, Square) }
        fun convertToPublic(core: CoreSimpleMarkerSymbolStyle?): SimpleMarkerSymbolStyle = values[(core?.ordinal ?: 0) % values.size]
    }
}
