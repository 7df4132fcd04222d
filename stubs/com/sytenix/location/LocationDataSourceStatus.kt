// Stand-in for the map SDK's LocationDataSourceStatus.
package com.sytenix.location

import com.sytenix.internal.jni.CoreLocationDataSourceStatus
import com.sytenix.internal.wrapping.WrappingFactory

/**
 * No named states here, unlike the SDK's sealed class.
 */
public open class LocationDataSourceStatus internal constructor(internal val coreLocationDataSourceStatus: CoreLocationDataSourceStatus) {
    internal companion object Factory : WrappingFactory<CoreLocationDataSourceStatus, LocationDataSourceStatus>(::LocationDataSourceStatus)
}
