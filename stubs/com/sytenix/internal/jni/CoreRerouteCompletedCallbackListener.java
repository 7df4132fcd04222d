// Stand-in for the map SDK's native core class CoreRerouteCompletedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreRerouteCompletedCallbackListener {
    void call(CoreTrackingStatus status, CoreError error);
}
