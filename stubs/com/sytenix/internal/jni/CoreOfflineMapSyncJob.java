// Stand-in for the map SDK's native core class CoreOfflineMapSyncJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOfflineMapSyncJob extends CoreJob {
    public CoreArrayObservable geodatabaseDeltaInfos;
    public CoreOfflineMapSyncParameters parameters;
    public CoreArrayObservable portalItems;
    public CoreOfflineMapSyncResult result;
    public CoreOfflineMapSyncJob() {}
}
