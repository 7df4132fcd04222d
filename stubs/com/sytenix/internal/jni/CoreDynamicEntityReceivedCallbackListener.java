// Stand-in for the map SDK's native core class CoreDynamicEntityReceivedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDynamicEntityReceivedCallbackListener {
    void call(CoreDynamicEntityInfo dynamicEntityInfo);
}
