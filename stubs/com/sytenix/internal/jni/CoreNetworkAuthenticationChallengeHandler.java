// Stand-in for the map SDK's native core class CoreNetworkAuthenticationChallengeHandler (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreNetworkAuthenticationChallengeHandler extends CoreObject {
    public CoreNetworkAuthenticationChallengeHandler() {}
}
