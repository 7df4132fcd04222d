// Stand-in for the map SDK's native core class CoreTargetVisibilityChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreTargetVisibilityChangedCallbackListener {
    void call(CoreLineOfSightTargetVisibility targetVisibility);
}
