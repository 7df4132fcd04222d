// Stand-in for the map SDK's native core class CoreMeasurementChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreMeasurementChangedCallbackListener {
    void call(CoreDistance vertical, CoreDistance horizontal, CoreDistance direct);
}
