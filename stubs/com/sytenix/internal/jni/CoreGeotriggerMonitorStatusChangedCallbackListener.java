// Stand-in for the map SDK's native core class CoreGeotriggerMonitorStatusChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreGeotriggerMonitorStatusChangedCallbackListener {
    void call(CoreGeotriggerMonitorStatus status);
}
