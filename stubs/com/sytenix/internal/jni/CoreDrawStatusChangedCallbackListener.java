// Stand-in for the map SDK's native core class CoreDrawStatusChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDrawStatusChangedCallbackListener {
    void call();
}
