// Stand-in for the map SDK's SubtypeSubtable.
package com.sytenix.data

import com.sytenix.internal.jni.CoreSubtypeSubtable
import com.sytenix.internal.wrapping.WrappingFactory

public open class SubtypeSubtable internal constructor(internal val coreSubtypeSubtable: CoreSubtypeSubtable) {
    internal companion object Factory : WrappingFactory<CoreSubtypeSubtable, SubtypeSubtable>(::SubtypeSubtable)
}
