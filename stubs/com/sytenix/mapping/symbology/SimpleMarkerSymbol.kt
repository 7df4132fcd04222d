// Generated stand-in for the map SDK's SimpleMarkerSymbol.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CoreSimpleMarkerSymbol
import com.sytenix.internal.wrapping.WrappingFactory

public open class SimpleMarkerSymbol internal constructor(internal val coreSimpleMarkerSymbol: CoreSimpleMarkerSymbol) {
    internal companion object Factory : WrappingFactory<CoreSimpleMarkerSymbol, SimpleMarkerSymbol>(::SimpleMarkerSymbol)
}
