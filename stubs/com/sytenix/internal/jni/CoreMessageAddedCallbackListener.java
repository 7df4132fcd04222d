// Stand-in for the map SDK's native core class CoreMessageAddedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreMessageAddedCallbackListener {
    void call(CoreJobMessage message);
}
