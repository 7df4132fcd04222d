// Stand-in for the map SDK's native core class CoreBeaconScanner (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * Pushed readings, callbacks and Bluetooth requests are ignored, the fields stay unset, and start
 * or stop returns CoreTask.unsupported().
 */
public class CoreBeaconScanner extends CoreObject {
    public CoreArrayObservable allDiscoveredBeacons;
    public CoreError error;
    public CoreBeaconScannerStatus status;
    public CoreBeaconScanner() {}
    public CoreBeaconScanner(Object a0) {}
    public Object handleDisableBluetoothRequest(Object a0) { return null; }
    public Object handleEnableBluetoothRequest(Object a0) { return null; }
    public void pushServiceData(CoreDateTime a0, CoreGuid a1, Object a2, Object a3) { }
    public void pushiBeaconReading(CoreDateTime a0, Object a1, Object a2, Object a3) { }
    public void setBeaconsDiscoveredCallback(Object a0) { }
    public void setRequestDisableBluetoothCallback(Object a0) { }
    public void setRequestEnableBluetoothCallback(Object a0) { }
    public void setStatusChangedCallback(Object a0) { }
    public CoreTask startAsync() { return CoreTask.unsupported(); }
    public CoreTask stopAsync() { return CoreTask.unsupported(); }
    public CoreTask stopAsyncWithError(Object a0) { return CoreTask.unsupported(); }
}
