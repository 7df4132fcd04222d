// Generated stand-in for the map SDK's SimpleFillSymbol.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSimpleFillSymbol
import com.sytenix.internal.wrapping.WrappingFactory

public open class SimpleFillSymbol internal constructor(internal val coreSimpleFillSymbol: CoreSimpleFillSymbol) {
    internal companion object Factory : WrappingFactory<CoreSimpleFillSymbol, SimpleFillSymbol>(::SimpleFillSymbol)
}
