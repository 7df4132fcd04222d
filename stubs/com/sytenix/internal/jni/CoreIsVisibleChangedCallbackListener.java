// Stand-in for the map SDK's native core class CoreIsVisibleChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreIsVisibleChangedCallbackListener {
    void call(boolean isVisible);
}
