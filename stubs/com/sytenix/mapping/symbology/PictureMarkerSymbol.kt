// Generated stand-in for the map SDK's PictureMarkerSymbol.
package com.sytenix.mapping.symbology

import com.sytenix.internal.jni.CorePictureMarkerSymbol
import com.sytenix.internal.wrapping.WrappingFactory

public open class PictureMarkerSymbol internal constructor(internal val corePictureMarkerSymbol: CorePictureMarkerSymbol) {
    internal companion object Factory : WrappingFactory<CorePictureMarkerSymbol, PictureMarkerSymbol>(::PictureMarkerSymbol)
}
