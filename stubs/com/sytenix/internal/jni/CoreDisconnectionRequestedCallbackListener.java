// Stand-in for the map SDK's native core class CoreDisconnectionRequestedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDisconnectionRequestedCallbackListener {
    void call();
}
