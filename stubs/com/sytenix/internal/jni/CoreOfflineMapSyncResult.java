// Stand-in for the map SDK's native core class CoreOfflineMapSyncResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOfflineMapSyncResult extends CoreObject {
    public CoreOfflineMapSyncResult() {}
}
