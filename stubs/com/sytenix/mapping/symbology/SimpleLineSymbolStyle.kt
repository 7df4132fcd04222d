// Stand-in for the map SDK's SimpleLineSymbolStyle.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSimpleLineSymbolStyle

public sealed class SimpleLineSymbolStyle(private val index: Int) {
    public object Dash : SimpleLineSymbolStyle(0)
    public object Dot : SimpleLineSymbolStyle(1)
    public object Null : SimpleLineSymbolStyle(2)
    public object Solid : SimpleLineSymbolStyle(3)

    internal val coreSimpleLineSymbolStyle: CoreSimpleLineSymbolStyle get() = CoreSimpleLineSymbolStyle.values()[index % CoreSimpleLineSymbolStyle.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(Dash, Dot, Null, Solid) }
        fun convertToPublic(core: CoreSimpleLineSymbolStyle?): SimpleLineSymbolStyle = values[(core?.ordinal ?: 0) % values.size]
    }
}
