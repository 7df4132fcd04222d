// Stand-in for the map SDK's native core class CoreDynamicEntityChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDynamicEntityChangedCallbackListener {
    void call(CoreDynamicEntityChangedInfo changedInfo);
}
