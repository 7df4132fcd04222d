// Stand-in for the map SDK's native core class CoreErrorChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreErrorChangedCallbackListener {
    void call(CoreError error);
}
