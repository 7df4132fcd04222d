// Stand-in for the map SDK's native core class CoreCanRedoChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreCanRedoChangedCallbackListener {
    void call(boolean canRedo);
}
