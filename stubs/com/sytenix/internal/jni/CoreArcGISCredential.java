// Stand-in for the map SDK's native core class CoreArcGISCredential (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISCredential extends CoreObject {
    public CoreArcGISCredential() {}
}
