// Stand-in for the map SDK's native core class CoreCameraControllerHeadingChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreCameraControllerHeadingChangedCallbackListener {
    void call();
}
