// Generated stand-in for the map SDK's PopupSource.
package com.sytenix.mapping.popup

import com.sytenix.internal.jni.CorePopupSource
import com.sytenix.internal.wrapping.WrappingFactory

public open class PopupSource internal constructor(internal val corePopupSource: CorePopupSource) {
    internal companion object Factory : WrappingFactory<CorePopupSource, PopupSource>(::PopupSource)
}
