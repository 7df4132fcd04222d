// Stand-in for the map SDK's native core class CoreSelectedElementChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreSelectedElementChangedCallbackListener {
    void call(CoreGeometryEditorElement element);
}
