// Stand-in for the map SDK's NmeaSatelliteInfo.
package com.sytenix.location

import com.sytenix.internal.jni.CoreNmeaSatelliteInfo
import com.sytenix.internal.wrapping.WrappingFactory

/**
 * Exposes no satellite fields, unlike the SDK's class.
 */
public open class NmeaSatelliteInfo internal constructor(internal val coreNmeaSatelliteInfo: CoreNmeaSatelliteInfo) {
    internal companion object Factory : WrappingFactory<CoreNmeaSatelliteInfo, NmeaSatelliteInfo>(::NmeaSatelliteInfo)
}
