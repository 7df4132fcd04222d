// Stand-in for the map SDK's native core class CoreLocationDisplayLocationChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreLocationDisplayLocationChangedCallbackListener {
    void call(CoreLocation location);
}
