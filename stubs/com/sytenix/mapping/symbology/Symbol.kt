// Generated stand-in for the map SDK's Symbol.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSymbol
import com.sytenix.internal.wrapping.WrappingFactory

public open class Symbol internal constructor(internal val coreSymbol: CoreSymbol) {
    internal companion object Factory : WrappingFactory<CoreSymbol, Symbol>(::Symbol)
}
