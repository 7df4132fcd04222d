// Stand-in for the map SDK's Geotrigger.
package com.sytenix.geotriggers

import com.sytenix.internal.jni.CoreGeotrigger
import com.sytenix.internal.wrapping.WrappingFactory

public open class Geotrigger internal constructor(internal val coreGeotrigger: CoreGeotrigger) {
    internal companion object Factory : WrappingFactory<CoreGeotrigger, Geotrigger>(::Geotrigger)
}
