// Stand-in for the map SDK's TileCache.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreInstanceId
import com.sytenix.internal.wrapping.WrappingFactory

public open class TileCache internal constructor(internal val coreTileCache: CoreInstanceId) {
    internal companion object Factory : WrappingFactory<CoreInstanceId, TileCache>(::TileCache)
}
