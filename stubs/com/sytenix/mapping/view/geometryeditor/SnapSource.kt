// Stand-in for the map SDK's SnapSource.
package com.sytenix.mapping.view.geometryeditor

import com.sytenix.internal.jni.CoreSnapSource
import com.sytenix.internal.wrapping.WrappingFactory

public open class SnapSource internal constructor(internal val coreSnapSource: CoreSnapSource) {
    internal companion object Factory : WrappingFactory<CoreSnapSource, SnapSource>(::SnapSource)
}
