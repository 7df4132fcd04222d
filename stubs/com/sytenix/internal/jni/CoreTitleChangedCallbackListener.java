// Stand-in for the map SDK's native core class CoreTitleChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreTitleChangedCallbackListener {
    void call(String title);
}
