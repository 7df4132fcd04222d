// Stand-in for the map SDK's TrackingStatus.
package com.sytenix.navigation

import com.sytenix.internal.jni.CoreTrackingStatus
import com.sytenix.internal.wrapping.WrappingFactory

public open class TrackingStatus internal constructor(internal val coreTrackingStatus: CoreTrackingStatus) {
    internal companion object Factory : WrappingFactory<CoreTrackingStatus, TrackingStatus>(::TrackingStatus)
}
