// Generated stand-in for the map SDK's SimpleLineSymbol.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSimpleLineSymbol
import com.sytenix.internal.wrapping.WrappingFactory

public open class SimpleLineSymbol internal constructor(internal val coreSimpleLineSymbol: CoreSimpleLineSymbol) {
    internal companion object Factory : WrappingFactory<CoreSimpleLineSymbol, SimpleLineSymbol>(::SimpleLineSymbol)
}
