// Stand-in for the map SDK's native core class CoreWarningChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreWarningChangedCallbackListener {
    void call(CoreError error);
}
