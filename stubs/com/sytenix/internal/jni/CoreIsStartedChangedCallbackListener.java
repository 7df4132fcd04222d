// Stand-in for the map SDK's native core class CoreIsStartedChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreIsStartedChangedCallbackListener {
    void call(boolean isStarted);
}
