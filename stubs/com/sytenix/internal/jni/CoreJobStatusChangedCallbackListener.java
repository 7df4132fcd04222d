// Stand-in for the map SDK's native core class CoreJobStatusChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreJobStatusChangedCallbackListener {
    void call(CoreJobStatus p0);
}
