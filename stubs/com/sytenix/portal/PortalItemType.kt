// Generated stand-in for the map SDK's PortalItemType.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalItemType

public enum class PortalItemType {
    FeatureService, MapService;

    internal val corePortalItemType: CorePortalItemType get() = CorePortalItemType.values()[ordinal % CorePortalItemType.values().size]

    internal object Factory {
        fun convertToPublic(core: CorePortalItemType?): PortalItemType = values()[(core?.ordinal ?: 0) % values().size]
    }
}
