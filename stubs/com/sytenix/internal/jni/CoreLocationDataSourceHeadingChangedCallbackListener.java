// Stand-in for the map SDK's native core class CoreLocationDataSourceHeadingChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreLocationDataSourceHeadingChangedCallbackListener {
    void call(double heading);
}
