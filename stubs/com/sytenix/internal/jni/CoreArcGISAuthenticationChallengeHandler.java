// Stand-in for the map SDK's native core class CoreArcGISAuthenticationChallengeHandler (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISAuthenticationChallengeHandler extends CoreObject {
    public CoreArcGISAuthenticationChallengeHandler() {}
}
