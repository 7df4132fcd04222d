// Generated stand-in for the map SDK's CompositeSymbol.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreCompositeSymbol
import com.sytenix.internal.wrapping.WrappingFactory

public open class CompositeSymbol internal constructor(internal val coreCompositeSymbol: CoreCompositeSymbol) {
    internal companion object Factory : WrappingFactory<CoreCompositeSymbol, CompositeSymbol>(::CompositeSymbol)
}
