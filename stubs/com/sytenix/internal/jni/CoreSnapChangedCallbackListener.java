// Stand-in for the map SDK's native core class CoreSnapChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreSnapChangedCallbackListener {
    void call(CoreSnapChangedInfo snapChangedInfo);
}
