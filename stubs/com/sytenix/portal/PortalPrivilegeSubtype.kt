// Generated stand-in for the map SDK's PortalPrivilegeSubtype.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalPrivilegeSubtype

public enum class PortalPrivilegeSubtype {
    None;

    internal val corePortalPrivilegeSubtype: CorePortalPrivilegeSubtype get() = CorePortalPrivilegeSubtype.values()[ordinal % CorePortalPrivilegeSubtype.values().size]

    internal object Factory {
        fun convertToPublic(core: CorePortalPrivilegeSubtype?): PortalPrivilegeSubtype = values()[(core?.ordinal ?: 0) % values().size]
    }
}
