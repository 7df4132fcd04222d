// Stand-in for the map SDK's native core class CoreConnectionRequestedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreConnectionRequestedCallbackListener {
    void call();
}
