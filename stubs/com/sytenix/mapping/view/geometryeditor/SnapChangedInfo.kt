// Stand-in for the map SDK's SnapChangedInfo.
package com.sytenix.mapping.view.geometryeditor

import com.sytenix.internal.jni.CoreSnapChangedInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class SnapChangedInfo internal constructor(internal val coreSnapChangedInfo: CoreSnapChangedInfo) {
    internal companion object Factory : WrappingFactory<CoreSnapChangedInfo, SnapChangedInfo>(::SnapChangedInfo)
}
