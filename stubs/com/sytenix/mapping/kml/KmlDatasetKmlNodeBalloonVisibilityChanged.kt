// Generated stand-in for the map SDK's KmlDatasetKmlNodeBalloonVisibilityChanged.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlDatasetKmlNodeBalloonVisibilityChanged
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlDatasetKmlNodeBalloonVisibilityChanged internal constructor(internal val coreKmlDatasetKmlNodeBalloonVisibilityChanged: CoreKmlDatasetKmlNodeBalloonVisibilityChanged) {
    internal companion object Factory : WrappingFactory<CoreKmlDatasetKmlNodeBalloonVisibilityChanged, KmlDatasetKmlNodeBalloonVisibilityChanged>(::KmlDatasetKmlNodeBalloonVisibilityChanged)
}
