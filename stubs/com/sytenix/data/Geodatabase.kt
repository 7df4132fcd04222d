// Stand-in for the map SDK's Geodatabase.
package com.sytenix.data

import com.sytenix.internal.jni.CoreGeodatabase
import com.sytenix.internal.wrapping.WrappingFactory

public open class Geodatabase internal constructor(internal val coreGeodatabase: CoreGeodatabase) {
    internal companion object Factory : WrappingFactory<CoreGeodatabase, Geodatabase>(::Geodatabase)
}
