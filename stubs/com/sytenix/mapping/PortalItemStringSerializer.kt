// Generated stand-in for the map SDK's PortalItemStringSerializer.
package com.sytenix.mapping

import com.sytenix.internal.jni.CorePortalItemStringSerializer
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalItemStringSerializer internal constructor(internal val corePortalItemStringSerializer: CorePortalItemStringSerializer) {
    internal companion object Factory : WrappingFactory<CorePortalItemStringSerializer, PortalItemStringSerializer>(::PortalItemStringSerializer)
}
