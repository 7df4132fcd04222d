// Generated stand-in for the map SDK's BeaconScannerStatus.
package com.sytenix.location

import com.sytenix.internal.jni.CoreBeaconScannerStatus
import com.sytenix.internal.wrapping.WrappingFactory

public open class BeaconScannerStatus internal constructor(internal val coreBeaconScannerStatus: CoreBeaconScannerStatus) {
    internal companion object Factory : WrappingFactory<CoreBeaconScannerStatus, BeaconScannerStatus>(::BeaconScannerStatus)
}
