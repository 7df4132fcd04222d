// Stand-in for the map SDK's native core class CoreArcGISMap (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISMap extends CoreObject {
    public CoreArcGISMap() {}
}
