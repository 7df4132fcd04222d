// Generated stand-in for the map SDK's SymbolAngleAlignment.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSymbolAngleAlignment

public enum class SymbolAngleAlignment {
    Map, Screen;

    internal val coreSymbolAngleAlignment: CoreSymbolAngleAlignment get() = CoreSymbolAngleAlignment.values()[ordinal % CoreSymbolAngleAlignment.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreSymbolAngleAlignment?): SymbolAngleAlignment = values()[(core?.ordinal ?: 0) % values().size]
    }
}
