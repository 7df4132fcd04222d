// Stand-in for the map SDK's NetworkLocation.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreNetworkLocation
import com.sytenix.internal.wrapping.WrappingFactory

public open class NetworkLocation internal constructor(internal val coreNetworkLocation: CoreNetworkLocation) {
    internal companion object Factory : WrappingFactory<CoreNetworkLocation, NetworkLocation>(::NetworkLocation)
}
