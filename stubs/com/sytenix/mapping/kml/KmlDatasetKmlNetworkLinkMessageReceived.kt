// Generated stand-in for the map SDK's KmlDatasetKmlNetworkLinkMessageReceived.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlDatasetKmlNetworkLinkMessageReceived
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlDatasetKmlNetworkLinkMessageReceived internal constructor(internal val coreKmlDatasetKmlNetworkLinkMessageReceived: CoreKmlDatasetKmlNetworkLinkMessageReceived) {
    internal companion object Factory : WrappingFactory<CoreKmlDatasetKmlNetworkLinkMessageReceived, KmlDatasetKmlNetworkLinkMessageReceived>(::KmlDatasetKmlNetworkLinkMessageReceived)
}
