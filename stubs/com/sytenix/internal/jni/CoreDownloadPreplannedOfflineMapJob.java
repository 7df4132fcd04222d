// Stand-in for the map SDK's native core class CoreDownloadPreplannedOfflineMapJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDownloadPreplannedOfflineMapJob extends CoreObject {
    public String downloadDirectoryPath;
    public CoreArcGISMap onlineMap;
    public CoreDownloadPreplannedOfflineMapParameters parameters;
    public CoreDownloadPreplannedOfflineMapResult result;
    public CoreOfflineMapTask task;
    public CoreDownloadPreplannedOfflineMapJob() {}
}
