// Stand-in for the map SDK's native core class CoreIsEditableChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreIsEditableChangedCallbackListener {
    void call(boolean isEditable);
}
