// Stand-in for the map SDK's native core class CoreLoadRequestedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreLoadRequestedCallbackListener {
    void call();
}
