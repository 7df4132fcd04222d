// Generated stand-in for the map SDK's PortalItemType.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalItemType

public sealed class PortalItemType(private val index: Int) {
    public object FeatureService : PortalItemType(0)
    public object MapService : PortalItemType(1)

    internal val corePortalItemType: CorePortalItemType get() = CorePortalItemType.values()[index % CorePortalItemType.values().size]

    internal object Factory {
        private val values by lazy { listOf(FeatureService, MapService) }
        fun convertToPublic(core: CorePortalItemType?): PortalItemType = values[(core?.ordinal ?: 0) % values.size]
    }
}
