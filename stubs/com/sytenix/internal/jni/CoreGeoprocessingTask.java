// Stand-in for the map SDK's native core class CoreGeoprocessingTask (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeoprocessingTask extends CoreObject {
    public CoreGeoprocessingTaskInfo geoprocessingTaskInfo;
    public String url;
    public CoreGeoprocessingTask() {}
    public CoreGeoprocessingTask(Object a0) {}
    public CoreTask createDefaultParametersAsync() { return CoreTask.unsupported(); }
    public CoreGeoprocessingJob createJob(CoreGeoprocessingParameters a0) { return null; }
}
