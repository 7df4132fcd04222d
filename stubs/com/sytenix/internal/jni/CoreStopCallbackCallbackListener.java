// Stand-in for the map SDK's native core class CoreStopCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreStopCallbackCallbackListener {
    void call(Object p0);
}
