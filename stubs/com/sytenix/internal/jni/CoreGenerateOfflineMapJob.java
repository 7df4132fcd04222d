// Stand-in for the map SDK's native core class CoreGenerateOfflineMapJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGenerateOfflineMapJob extends CoreObject {
    public String downloadDirectoryPath;
    public CoreArcGISMap onlineMap;
    public CoreGenerateOfflineMapParameterOverrides parameterOverrides;
    public CoreGenerateOfflineMapParameters parameters;
    public CoreGenerateOfflineMapResult result;
    public CoreOfflineMapTask task;
    public CoreGenerateOfflineMapJob() {}
}
