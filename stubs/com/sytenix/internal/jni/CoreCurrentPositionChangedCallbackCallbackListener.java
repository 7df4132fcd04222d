// Stand-in for the map SDK's native core class CoreCurrentPositionChangedCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreCurrentPositionChangedCallbackCallbackListener {
    void call(double currentPosition);
}
