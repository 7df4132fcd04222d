// Stand-in for the map SDK's native core class CorePlayCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CorePlayCallbackCallbackListener {
    void call();
}
