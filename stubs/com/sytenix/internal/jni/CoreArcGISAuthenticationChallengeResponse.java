// Stand-in for the map SDK's native core class CoreArcGISAuthenticationChallengeResponse (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreArcGISAuthenticationChallengeResponse {
    CANCEL, CONTINUEANDFAIL, CONTINUEANDFAILWITHERROR, CONTINUEWITHCREDENTIAL;
}
