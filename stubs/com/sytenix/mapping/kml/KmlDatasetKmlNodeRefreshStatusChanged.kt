// Generated stand-in for the map SDK's KmlDatasetKmlNodeRefreshStatusChanged.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlDatasetKmlNodeRefreshStatusChanged
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlDatasetKmlNodeRefreshStatusChanged internal constructor(internal val coreKmlDatasetKmlNodeRefreshStatusChanged: CoreKmlDatasetKmlNodeRefreshStatusChanged) {
    internal companion object Factory : WrappingFactory<CoreKmlDatasetKmlNodeRefreshStatusChanged, KmlDatasetKmlNodeRefreshStatusChanged>(::KmlDatasetKmlNodeRefreshStatusChanged)
}
