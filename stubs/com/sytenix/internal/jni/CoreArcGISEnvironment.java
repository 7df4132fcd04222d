// Stand-in for the map SDK's native core class CoreArcGISEnvironment (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISEnvironment extends CoreObject {
    public CoreArcGISEnvironment() {}
}
