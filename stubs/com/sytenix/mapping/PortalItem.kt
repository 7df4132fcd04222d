// Generated stand-in for the map SDK's PortalItem.
package com.sytenix.mapping

import com.sytenix.internal.jni.CorePortalItem
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalItem internal constructor(internal val corePortalItem: CorePortalItem) {
    internal companion object Factory : WrappingFactory<CorePortalItem, PortalItem>(::PortalItem)
}
