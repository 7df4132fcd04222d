// Generated stand-in for the map SDK's PortalGroup.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalGroup
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalGroup internal constructor(internal val corePortalGroup: CorePortalGroup) {
    internal companion object Factory : WrappingFactory<CorePortalGroup, PortalGroup>(::PortalGroup)
}
