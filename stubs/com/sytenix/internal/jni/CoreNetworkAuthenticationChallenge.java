// Stand-in for the map SDK's native core class CoreNetworkAuthenticationChallenge (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreNetworkAuthenticationChallenge extends CoreObject {
    public CoreNetworkAuthenticationChallenge() {}
}
