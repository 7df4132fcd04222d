// Stand-in for the map SDK's native core class CoreGeometryChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreGeometryChangedCallbackListener {
    void call(CoreGeometry geometry);
}
