// Stand-in for the map SDK's native core class CoreOfflineMapSyncParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOfflineMapSyncParameters extends CoreObject {
    public CoreOfflineMapSyncParameters() {}
}
