// Stand-in for the map SDK's native core class CoreViewpointChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreViewpointChangedCallbackListener {
    void call();
}
