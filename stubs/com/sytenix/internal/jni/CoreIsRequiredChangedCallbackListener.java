// Stand-in for the map SDK's native core class CoreIsRequiredChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreIsRequiredChangedCallbackListener {
    void call(boolean isRequired);
}
