// Stand-in for the map SDK's native core class CoreGeoprocessingJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeoprocessingJob extends CoreJob {
    public CoreGeoprocessingParameters parameters;
    public CoreGeoprocessingResult result;
    public CoreGeoprocessingJob() {}
}
