// Stand-in for the map SDK's native core class CoreTimeExtentChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreTimeExtentChangedCallbackListener {
    void call();
}
