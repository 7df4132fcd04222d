// Generated stand-in for the map SDK's TextSymbol.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreTextSymbol
import com.sytenix.internal.wrapping.WrappingFactory

public open class TextSymbol internal constructor(internal val coreTextSymbol: CoreTextSymbol) {
    internal companion object Factory : WrappingFactory<CoreTextSymbol, TextSymbol>(::TextSymbol)
}
