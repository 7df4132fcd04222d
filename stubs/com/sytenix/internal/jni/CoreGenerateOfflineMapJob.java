// Stand-in for the map SDK's native core class CoreGenerateOfflineMapJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGenerateOfflineMapJob extends CoreJob {
    public String downloadDirectoryPath;
    public CoreMap onlineMap;
    public CoreGenerateOfflineMapParameterOverrides parameterOverrides;
    public CoreGenerateOfflineMapParameters parameters;
    public CoreGenerateOfflineMapResult result;
    public CoreOfflineMapTask task;
    public CoreGenerateOfflineMapJob() {}
}
