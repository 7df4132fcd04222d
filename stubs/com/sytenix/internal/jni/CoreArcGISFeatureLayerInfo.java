// Stand-in for the map SDK's native core class CoreArcGISFeatureLayerInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISFeatureLayerInfo extends CoreObject {
    public CoreArcGISFeatureLayerInfo() {}
}
