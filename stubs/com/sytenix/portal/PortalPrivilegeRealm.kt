// Generated stand-in for the map SDK's PortalPrivilegeRealm.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalPrivilegeRealm
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalPrivilegeRealm internal constructor(internal val corePortalPrivilegeRealm: CorePortalPrivilegeRealm) {
    internal companion object Factory : WrappingFactory<CorePortalPrivilegeRealm, PortalPrivilegeRealm>(::PortalPrivilegeRealm)
}
