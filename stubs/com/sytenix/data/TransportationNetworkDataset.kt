// Stand-in for the map SDK's TransportationNetworkDataset.
package com.sytenix.data

import com.sytenix.internal.jni.CoreTransportationNetworkDataset
import com.sytenix.internal.wrapping.WrappingFactory

public open class TransportationNetworkDataset internal constructor(internal val coreTransportationNetworkDataset: CoreTransportationNetworkDataset) {
    internal companion object Factory : WrappingFactory<CoreTransportationNetworkDataset, TransportationNetworkDataset>(::TransportationNetworkDataset)
}
