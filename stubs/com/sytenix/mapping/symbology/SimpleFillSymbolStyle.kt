// Stand-in for the map SDK's SimpleFillSymbolStyle.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSimpleFillSymbolStyle

public sealed class SimpleFillSymbolStyle(private val index: Int) {
    public object ForwardDiagonal : SimpleFillSymbolStyle(0)
    public object Solid : SimpleFillSymbolStyle(1)

    internal val coreSimpleFillSymbolStyle: CoreSimpleFillSymbolStyle get() = CoreSimpleFillSymbolStyle.values()[index % CoreSimpleFillSymbolStyle.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(ForwardDiagonal, Solid) }
        fun convertToPublic(core: CoreSimpleFillSymbolStyle?): SimpleFillSymbolStyle = values[(core?.ordinal ?: 0) % values.size]
    }
}
