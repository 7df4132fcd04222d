// Stand-in for the map SDK's native core class CoreStartCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreStartCallbackCallbackListener {
    void call(Object p0);
}
