// Stand-in for the map SDK's native core class CoreGetResourceStringCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreGetResourceStringCallbackListener {
    void call(Object p0, Object p1, CoreVector p2, Object p3);
}
