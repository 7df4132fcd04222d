// Stand-in for the map SDK's native core class CoreRotationChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreRotationChangedCallbackListener {
    void call();
}
