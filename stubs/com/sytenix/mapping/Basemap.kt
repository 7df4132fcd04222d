// Generated stand-in for the map SDK's Basemap.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreBasemap
import com.sytenix.internal.wrapping.WrappingFactory

public open class Basemap internal constructor(internal val coreBasemap: CoreBasemap) {
    internal companion object Factory : WrappingFactory<CoreBasemap, Basemap>(::Basemap)
}
