// Stand-in for the map SDK's native core class CoreGeoprocessingParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeoprocessingParameters extends CoreObject {
    public CoreGeoprocessingParameters() {}
}
