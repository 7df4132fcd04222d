// Generated stand-in for the map SDK's PortalPrivilegeType.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalPrivilegeType
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalPrivilegeType internal constructor(internal val corePortalPrivilegeType: CorePortalPrivilegeType) {
    internal companion object Factory : WrappingFactory<CorePortalPrivilegeType, PortalPrivilegeType>(::PortalPrivilegeType)
}
