// Stand-in for the map SDK's native core class CoreDynamicEntityObservationPurgedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDynamicEntityObservationPurgedCallbackListener {
    void call(CoreDynamicEntityObservationInfo observationInfo);
}
