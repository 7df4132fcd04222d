// Stand-in for the map SDK's native core class CoreOriginCameraChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreOriginCameraChangedCallbackListener {
    void call();
}
