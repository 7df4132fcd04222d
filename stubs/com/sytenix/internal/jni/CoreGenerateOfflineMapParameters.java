// Stand-in for the map SDK's native core class CoreGenerateOfflineMapParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGenerateOfflineMapParameters extends CoreObject {
    public CoreGeometry areaOfInterest;
    public double minScale, maxScale;
    public CoreGenerateOfflineMapParameters() {}
}
