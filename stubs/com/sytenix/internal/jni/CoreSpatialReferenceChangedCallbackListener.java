// Stand-in for the map SDK's native core class CoreSpatialReferenceChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreSpatialReferenceChangedCallbackListener {
    void call();
}
