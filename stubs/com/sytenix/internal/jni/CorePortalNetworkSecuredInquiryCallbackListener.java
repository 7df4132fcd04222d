// Stand-in for the map SDK's native core class CorePortalNetworkSecuredInquiryCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CorePortalNetworkSecuredInquiryCallbackListener {
    void call(CorePortalNetworkSecuredInquiry inquiry);
}
