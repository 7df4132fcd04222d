// Stand-in for the map SDK's native core class CoreArcGISFeatureTableFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISFeatureTableFactory extends CoreObject {
    public CoreArcGISFeatureTableFactory() {}
}
