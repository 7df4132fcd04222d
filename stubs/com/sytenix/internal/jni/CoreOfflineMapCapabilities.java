// Stand-in for the map SDK's native core class CoreOfflineMapCapabilities (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOfflineMapCapabilities extends CoreObject {
    public CoreOfflineMapCapabilities() {}
}
