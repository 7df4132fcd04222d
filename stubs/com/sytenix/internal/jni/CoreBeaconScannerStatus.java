// Stand-in for the map SDK's native core class CoreBeaconScannerStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreBeaconScannerStatus extends CoreObject {
    public CoreBeaconScannerStatus() {}
}
