// Stand-in for the map SDK's native core class CoreArcGISAuthenticationChallenge (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISAuthenticationChallenge extends CoreObject {
    public CoreArcGISAuthenticationChallenge() {}
}
