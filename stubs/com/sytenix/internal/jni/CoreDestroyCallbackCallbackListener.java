// Stand-in for the map SDK's native core class CoreDestroyCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDestroyCallbackCallbackListener {
    void call();
}
