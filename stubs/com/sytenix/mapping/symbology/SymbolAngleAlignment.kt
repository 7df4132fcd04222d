// Stand-in for the map SDK's SymbolAngleAlignment.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSymbolAngleAlignment

public sealed class SymbolAngleAlignment(private val index: Int) {
    public object Map : SymbolAngleAlignment(0)
    public object Screen : SymbolAngleAlignment(1)

    internal val coreSymbolAngleAlignment: CoreSymbolAngleAlignment get() = CoreSymbolAngleAlignment.values()[index % CoreSymbolAngleAlignment.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(Map, Screen) }
        fun convertToPublic(core: CoreSymbolAngleAlignment?): SymbolAngleAlignment = values[(core?.ordinal ?: 0) % values.size]
    }
}
