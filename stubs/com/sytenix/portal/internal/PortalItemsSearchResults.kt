// Generated stand-in for the map SDK's PortalItemsSearchResults.
package com.sytenix.portal.internal

import com.sytenix.internal.jni.CorePortalItemsSearchResults
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalItemsSearchResults internal constructor(internal val corePortalItemsSearchResults: CorePortalItemsSearchResults) {
    internal companion object Factory : WrappingFactory<CorePortalItemsSearchResults, PortalItemsSearchResults>(::PortalItemsSearchResults)
}
