// Stand-in for the map SDK's native core class CoreSyncGeodatabaseJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSyncGeodatabaseJob extends CoreJob {
    public CoreGeodatabaseDeltaInfo geodatabaseDeltaInfo;
    public CoreArray result;
    public CoreSyncGeodatabaseJob() {}
}
