// Stand-in for the map SDK's native core class CoreTourStatusChangedCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreTourStatusChangedCallbackCallbackListener {
    void call(CoreKmlTourStatus status);
}
