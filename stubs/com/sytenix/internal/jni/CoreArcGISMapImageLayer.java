// Stand-in for the map SDK's native core class CoreArcGISMapImageLayer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISMapImageLayer extends CoreObject {
    public CoreArcGISMapImageLayer() {}
}
