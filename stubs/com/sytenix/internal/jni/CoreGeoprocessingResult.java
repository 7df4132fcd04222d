// Stand-in for the map SDK's native core class CoreGeoprocessingResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeoprocessingResult extends CoreObject {
    public CoreGeoprocessingResult() {}
}
