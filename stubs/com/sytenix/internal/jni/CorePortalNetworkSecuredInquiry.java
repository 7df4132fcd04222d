// Stand-in for the map SDK's native inquiry whether a portal is served securely.
package com.sytenix.internal.jni;

public class CorePortalNetworkSecuredInquiry extends CoreObject {
    public String portalUrl = "";
    public Boolean answer;

    public void respond(boolean isNetworkSecured) { answer = isNetworkSecured; }
}
