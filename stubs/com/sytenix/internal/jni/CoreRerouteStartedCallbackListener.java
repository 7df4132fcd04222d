// Stand-in for the map SDK's native core class CoreRerouteStartedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreRerouteStartedCallbackListener {
    void call();
}
