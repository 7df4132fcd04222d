// Stand-in for the map SDK's BeaconInfo.
package com.sytenix.location

import com.sytenix.internal.jni.CoreBeaconInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class BeaconInfo internal constructor(internal val coreBeaconInfo: CoreBeaconInfo) {
    internal companion object Factory : WrappingFactory<CoreBeaconInfo, BeaconInfo>(::BeaconInfo)
}
