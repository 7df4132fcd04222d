// Stand-in for the map SDK's native core class CorePitchChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CorePitchChangedCallbackListener {
    void call();
}
