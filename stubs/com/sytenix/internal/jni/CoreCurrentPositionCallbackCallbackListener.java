// Stand-in for the map SDK's native core class CoreCurrentPositionCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreCurrentPositionCallbackCallbackListener {
    void call();
}
