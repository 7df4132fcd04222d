// Stand-in for the map SDK's native core class CoreGeotriggerMonitorNotificationCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreGeotriggerMonitorNotificationCallbackListener {
    void call(CoreGeotriggerNotificationInfo notificationInfo);
}
