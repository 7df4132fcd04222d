// Stand-in for the map SDK's native core class CoreLocationDataSourceStatusChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreLocationDataSourceStatusChangedCallbackListener {
    void call(CoreLocationDataSourceStatus status);
}
