// Stand-in for the map SDK's native core class CoreGeoprocessingTaskInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeoprocessingTaskInfo extends CoreObject {
    public CoreGeoprocessingTaskInfo() {}
}
