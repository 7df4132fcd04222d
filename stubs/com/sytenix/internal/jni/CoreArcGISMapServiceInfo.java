// Stand-in for the map SDK's native core class CoreArcGISMapServiceInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISMapServiceInfo extends CoreObject {
    public CoreArcGISMapServiceInfo() {}
}
