// Generated stand-in for the map SDK's PortalQueryParameters.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalQueryParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalQueryParameters internal constructor(internal val corePortalQueryParameters: CorePortalQueryParameters) {
    internal companion object Factory : WrappingFactory<CorePortalQueryParameters, PortalQueryParameters>(::PortalQueryParameters)
}
