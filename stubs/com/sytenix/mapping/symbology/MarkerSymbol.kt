// Generated stand-in for the map SDK's MarkerSymbol.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreMarkerSymbol
import com.sytenix.internal.wrapping.WrappingFactory

public open class MarkerSymbol internal constructor(internal val coreMarkerSymbol: CoreMarkerSymbol) {
    internal companion object Factory : WrappingFactory<CoreMarkerSymbol, MarkerSymbol>(::MarkerSymbol)
}
