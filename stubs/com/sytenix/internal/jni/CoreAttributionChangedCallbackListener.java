// Stand-in for the map SDK's native core class CoreAttributionChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreAttributionChangedCallbackListener {
    void call();
}
