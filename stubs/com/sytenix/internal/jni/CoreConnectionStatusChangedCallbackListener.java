// Stand-in for the map SDK's native core class CoreConnectionStatusChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreConnectionStatusChangedCallbackListener {
    void call(CoreConnectionStatus connectionStatus);
}
