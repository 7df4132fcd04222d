// Stand-in for the map SDK's native core class CoreAuthenticationManager (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreAuthenticationManager extends CoreObject {
    public CoreArcGISCredentialStore arcGISCredentialStore = new CoreArcGISCredentialStore();
    public String refererAppId;
    public CoreAuthenticationManager() {}
    public static short getRequestRetryCount() { return 0; }
    public void setArcGISAuthenticationChallengeIssuedCallback(Object a0) { }
    public void setOAuthUserLoginCallback(Object a0) { }
    public void setPortalNetworkSecuredInquiryCallback(Object a0) { }
}
