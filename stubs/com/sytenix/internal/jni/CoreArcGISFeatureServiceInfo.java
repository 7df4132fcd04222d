// Stand-in for the map SDK's native core class CoreArcGISFeatureServiceInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISFeatureServiceInfo extends CoreObject {
    public CoreArcGISFeatureServiceInfo() {}
}
