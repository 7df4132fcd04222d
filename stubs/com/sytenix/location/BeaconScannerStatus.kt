// Stand-in for the map SDK's states of a beacon scanner.
package com.sytenix.location

import com.sytenix.internal.jni.CoreBeaconScannerStatus

public sealed class BeaconScannerStatus {
    public object Stopped : BeaconScannerStatus()
    public object Starting : BeaconScannerStatus()
    public object Started : BeaconScannerStatus()
    public object Stopping : BeaconScannerStatus()
    public class FailedToStart(public val error: Throwable?) : BeaconScannerStatus()

    internal object Factory {
        fun convertToPublic(core: CoreBeaconScannerStatus?, error: Throwable?): BeaconScannerStatus = when (core) {
            CoreBeaconScannerStatus.STARTING -> Starting
            CoreBeaconScannerStatus.STARTED -> Started
            CoreBeaconScannerStatus.STOPPING -> Stopping
            CoreBeaconScannerStatus.FAILEDTOSTART -> FailedToStart(error)
            else -> Stopped
        }
    }
}
