// Stand-in for the map SDK's native core class CoreTrackingStatusChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreTrackingStatusChangedCallbackListener {
    void call(CoreTrackingStatus status);
}
