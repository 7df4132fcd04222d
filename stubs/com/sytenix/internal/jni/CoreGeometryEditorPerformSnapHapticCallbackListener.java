// Stand-in for the map SDK's native core class CoreGeometryEditorPerformSnapHapticCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreGeometryEditorPerformSnapHapticCallbackListener {
    void call(Object snapState);
}
