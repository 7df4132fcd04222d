// Stand-in for the map SDK's native core class CoreLocationDataSourceLocationChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreLocationDataSourceLocationChangedCallbackListener {
    void call(CoreLocation location);
}
