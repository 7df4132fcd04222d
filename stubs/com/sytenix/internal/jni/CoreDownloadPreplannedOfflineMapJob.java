// Stand-in for the map SDK's native core class CoreDownloadPreplannedOfflineMapJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDownloadPreplannedOfflineMapJob extends CoreJob {
    public String downloadDirectoryPath;
    public CoreMap onlineMap;
    public CoreDownloadPreplannedOfflineMapParameters parameters;
    public CoreDownloadPreplannedOfflineMapResult result;
    public CoreOfflineMapTask task;
    public CoreDownloadPreplannedOfflineMapJob() {}
}
