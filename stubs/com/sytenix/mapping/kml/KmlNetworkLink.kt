// Stand-in for the map SDK's KmlNetworkLink.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlNetworkLink
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlNetworkLink internal constructor(internal val coreKmlNetworkLink: CoreKmlNetworkLink) {
    internal companion object Factory : WrappingFactory<CoreKmlNetworkLink, KmlNetworkLink>(::KmlNetworkLink)
}
