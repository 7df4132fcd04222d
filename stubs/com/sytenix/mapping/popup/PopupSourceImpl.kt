// Generated stand-in for the map SDK's PopupSourceImpl.
package com.sytenix.mapping.popup

import com.sytenix.internal.jni.CorePopupSourceImpl
import com.sytenix.internal.wrapping.WrappingFactory

public open class PopupSourceImpl internal constructor(internal val corePopupSourceImpl: CorePopupSourceImpl) {
    internal companion object Factory : WrappingFactory<CorePopupSourceImpl, PopupSourceImpl>(::PopupSourceImpl)
}
