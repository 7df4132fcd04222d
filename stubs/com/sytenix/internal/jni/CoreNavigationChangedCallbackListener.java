// Stand-in for the map SDK's native core class CoreNavigationChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreNavigationChangedCallbackListener {
    void call(boolean isNavigating);
}
