// Stand-in for the map SDK's native core class CoreScaleChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreScaleChangedCallbackListener {
    void call();
}
