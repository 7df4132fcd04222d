// Generated stand-in for the map SDK's PortalPrivilegeRole.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalPrivilegeRole
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalPrivilegeRole internal constructor(internal val corePortalPrivilegeRole: CorePortalPrivilegeRole) {
    internal companion object Factory : WrappingFactory<CorePortalPrivilegeRole, PortalPrivilegeRole>(::PortalPrivilegeRole)
}
