// Stand-in for the map SDK's native core class CoreHasEditsChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreHasEditsChangedCallbackListener {
    void call(boolean hasEdits);
}
