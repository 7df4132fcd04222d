// Generated stand-in for the map SDK's PortalPrivilegeSubtype.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalPrivilegeSubtype

public sealed class PortalPrivilegeSubtype(private val index: Int) {
    public object None : PortalPrivilegeSubtype(0)

    internal val corePortalPrivilegeSubtype: CorePortalPrivilegeSubtype get() = CorePortalPrivilegeSubtype.values()[index % CorePortalPrivilegeSubtype.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(None) }
        fun convertToPublic(core: CorePortalPrivilegeSubtype?): PortalPrivilegeSubtype = values[(core?.ordinal ?: 0) % values.size]
    }
}
