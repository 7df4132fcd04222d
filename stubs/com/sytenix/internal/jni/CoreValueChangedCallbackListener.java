// Stand-in for the map SDK's native core class CoreValueChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreValueChangedCallbackListener {
    void call(CoreElement element);
}
