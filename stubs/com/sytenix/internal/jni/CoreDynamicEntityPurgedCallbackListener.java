// Stand-in for the map SDK's native core class CoreDynamicEntityPurgedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDynamicEntityPurgedCallbackListener {
    void call(CoreDynamicEntityInfo dynamicEntityInfo);
}
