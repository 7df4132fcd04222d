// Generated stand-in for the map SDK's SimpleMarkerSymbolStyle.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSimpleMarkerSymbolStyle

public enum class SimpleMarkerSymbolStyle {
    Circle, Square;

    internal val coreSimpleMarkerSymbolStyle: CoreSimpleMarkerSymbolStyle get() = CoreSimpleMarkerSymbolStyle.values()[ordinal % CoreSimpleMarkerSymbolStyle.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreSimpleMarkerSymbolStyle?): SimpleMarkerSymbolStyle = values()[(core?.ordinal ?: 0) % values().size]
    }
}
