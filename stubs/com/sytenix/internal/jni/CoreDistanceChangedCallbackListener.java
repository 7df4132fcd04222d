// Stand-in for the map SDK's native core class CoreDistanceChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDistanceChangedCallbackListener {
    void call();
}
