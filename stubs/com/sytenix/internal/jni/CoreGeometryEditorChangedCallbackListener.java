// Stand-in for the map SDK's native core class CoreGeometryEditorChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreGeometryEditorChangedCallbackListener {
    void call();
}
