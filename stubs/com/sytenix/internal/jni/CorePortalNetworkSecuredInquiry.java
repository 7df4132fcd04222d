// Stand-in for the map SDK's native core class CorePortalNetworkSecuredInquiry (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalNetworkSecuredInquiry extends CoreObject {
    public CorePortalNetworkSecuredInquiry() {}
}
