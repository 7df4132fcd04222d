// Stand-in for the map SDK's native core class CoreBeaconScannerStatusChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreBeaconScannerStatusChangedCallbackListener {
    void call(CoreBeaconScannerStatus status);
}
