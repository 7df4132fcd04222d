// Stand-in for the map SDK's PopupDefinition.
package com.sytenix.mapping.popup

import com.sytenix.internal.jni.CorePopupDefinition
import com.sytenix.internal.wrapping.WrappingFactory

public open class PopupDefinition internal constructor(internal val corePopupDefinition: CorePopupDefinition) {
    internal companion object Factory : WrappingFactory<CorePopupDefinition, PopupDefinition>(::PopupDefinition)
}
