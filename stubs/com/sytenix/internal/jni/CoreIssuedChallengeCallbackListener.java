// Stand-in for the map SDK's native core class CoreIssuedChallengeCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreIssuedChallengeCallbackListener {
    void call(CoreArcGISAuthenticationChallenge challenge);
}
