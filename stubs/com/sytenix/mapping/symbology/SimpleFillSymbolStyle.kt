// Generated stand-in for the map SDK's SimpleFillSymbolStyle.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSimpleFillSymbolStyle

public enum class SimpleFillSymbolStyle {
    ForwardDiagonal, Solid;

    internal val coreSimpleFillSymbolStyle: CoreSimpleFillSymbolStyle get() = CoreSimpleFillSymbolStyle.values()[ordinal % CoreSimpleFillSymbolStyle.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreSimpleFillSymbolStyle?): SimpleFillSymbolStyle = values()[(core?.ordinal ?: 0) % values().size]
    }
}
