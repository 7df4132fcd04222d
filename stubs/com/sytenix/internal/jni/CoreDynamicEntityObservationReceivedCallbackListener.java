// Stand-in for the map SDK's native core class CoreDynamicEntityObservationReceivedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDynamicEntityObservationReceivedCallbackListener {
    void call(CoreDynamicEntityObservationInfo observationInfo);
}
