// Stand-in for the map SDK's native core class CorePauseCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CorePauseCallbackCallbackListener {
    void call();
}
