// Stand-in for the map SDK's SnapSettings.
package com.sytenix.mapping.view.geometryeditor

import com.sytenix.internal.jni.CoreSnapSettings
import com.sytenix.internal.wrapping.WrappingFactory

public open class SnapSettings internal constructor(internal val coreSnapSettings: CoreSnapSettings) {
    internal companion object Factory : WrappingFactory<CoreSnapSettings, SnapSettings>(::SnapSettings)
}
