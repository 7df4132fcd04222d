// Stand-in for the map SDK's native core class CoreEnsureOnlineMapHasRequestHandlerCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreEnsureOnlineMapHasRequestHandlerCallbackListener {
    void call();
}
