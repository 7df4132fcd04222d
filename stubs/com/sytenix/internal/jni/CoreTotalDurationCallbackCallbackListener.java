// Stand-in for the map SDK's native core class CoreTotalDurationCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreTotalDurationCallbackCallbackListener {
    void call();
}
