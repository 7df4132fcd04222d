// Stand-in for the map SDK's native core class CoreAutoPanModeChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreAutoPanModeChangedCallbackListener {
    void call(CoreLocationDisplayAutoPanMode autoPanMode);
}
