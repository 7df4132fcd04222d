// Stand-in for the map SDK's native core class CoreOfflineMapSyncJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOfflineMapSyncJob extends CoreObject {
    public Object geodatabaseDeltaInfos;
    public CoreOfflineMapSyncParameters parameters;
    public Object portalItems;
    public CoreOfflineMapSyncResult result;
    public CoreOfflineMapSyncJob() {}
}
