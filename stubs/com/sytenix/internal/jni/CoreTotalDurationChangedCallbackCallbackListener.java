// Stand-in for the map SDK's native core class CoreTotalDurationChangedCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreTotalDurationChangedCallbackCallbackListener {
    void call(double totalDuration);
}
