// Stand-in for the map SDK's native core class CoreTokenInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTokenInfo extends CoreObject {
    public String accessToken;
    public CoreDateTime expirationDate;
    public boolean isExpired;
    public boolean isSSLRequired;
    public CoreTokenInfo() {}
    public CoreTokenInfo(Object a0, Object a1, Object a2) {}
    public long hash() { return 0; }
}
