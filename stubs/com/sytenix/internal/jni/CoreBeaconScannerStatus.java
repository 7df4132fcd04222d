// Stand-in for the map SDK's native beacon scanner states.
package com.sytenix.internal.jni;

public enum CoreBeaconScannerStatus { STOPPED, STARTING, STARTED, STOPPING, FAILEDTOSTART }
