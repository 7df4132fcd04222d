// Stand-in for the map SDK's native core class CoreCanUndoChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreCanUndoChangedCallbackListener {
    void call(boolean canUndo);
}
