// Generated stand-in for the map SDK's SimpleLineSymbolStyle.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSimpleLineSymbolStyle

public enum class SimpleLineSymbolStyle {
    Dash, Dot, Null, Solid;

    internal val coreSimpleLineSymbolStyle: CoreSimpleLineSymbolStyle get() = CoreSimpleLineSymbolStyle.values()[ordinal % CoreSimpleLineSymbolStyle.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreSimpleLineSymbolStyle?): SimpleLineSymbolStyle = values()[(core?.ordinal ?: 0) % values().size]
    }
}
