// Generated stand-in for the map SDK's PortalNetworkSecuredInquiry.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CorePortalNetworkSecuredInquiry
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalNetworkSecuredInquiry internal constructor(internal val corePortalNetworkSecuredInquiry: CorePortalNetworkSecuredInquiry) {
    internal companion object Factory : WrappingFactory<CorePortalNetworkSecuredInquiry, PortalNetworkSecuredInquiry>(::PortalNetworkSecuredInquiry)
}
