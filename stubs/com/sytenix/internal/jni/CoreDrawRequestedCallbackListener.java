// Stand-in for the map SDK's native core class CoreDrawRequestedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDrawRequestedCallbackListener {
    void call();
}
