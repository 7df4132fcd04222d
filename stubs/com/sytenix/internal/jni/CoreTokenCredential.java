// Stand-in for the map SDK's native core class CoreTokenCredential (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTokenCredential extends CoreArcGISCredential {
    public int tokenExpirationInterval;
    public CoreTask tokenInfoAsync;
    public CoreTokenCredential() {}
    public static CoreTask createAsync(Object a0, Object a1, Object a2, Object a3) { return CoreTask.unsupported(); }
    public static CoreTask createNetworkSecuredAsync(Object a0, Object a1, Object a2) { return CoreTask.unsupported(); }
    public static CoreTask createWithChallengeAsync(CoreArcGISAuthenticationChallenge a0, Object a1, Object a2, Object a3) { return CoreTask.unsupported(); }
}
