// Stand-in for the map SDK's native core class CoreLocationDisplayStatusChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreLocationDisplayStatusChangedCallbackListener {
    void call(boolean isEnabled);
}
