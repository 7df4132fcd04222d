// Stand-in for the map SDK's native core class CoreRefreshStatusChangedCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreRefreshStatusChangedCallbackCallbackListener {
    void call();
}
