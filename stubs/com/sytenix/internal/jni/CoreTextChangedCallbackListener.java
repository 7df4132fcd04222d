// Stand-in for the map SDK's native core class CoreTextChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreTextChangedCallbackListener {
    void call(String text);
}
