// Stand-in for the map SDK's native core class CoreDefaultMapViewOnTouchListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDefaultMapViewOnTouchListener {
    void call();
}
