// Stand-in for the map SDK's native core class CoreOnKMLNetworkLinkMessageReceivedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreOnKMLNetworkLinkMessageReceivedCallbackListener {
    void call(CoreKmlNetworkLink networkLink, String message);
}
