// Generated stand-in for the map SDK's PortalPrivilegeSerializer.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalPrivilegeSerializer
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalPrivilegeSerializer internal constructor(internal val corePortalPrivilegeSerializer: CorePortalPrivilegeSerializer) {
    internal companion object Factory : WrappingFactory<CorePortalPrivilegeSerializer, PortalPrivilegeSerializer>(::PortalPrivilegeSerializer)
}
