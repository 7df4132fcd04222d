// Stand-in for the map SDK's native core class CoreGeotriggerMonitor (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeotriggerMonitor extends CoreObject {
    public CoreGeotrigger geotrigger;
    public CoreGeotriggerMonitorStatus status;
    public CoreError warning;
    public CoreGeotriggerMonitor() {}
    public CoreGeotriggerMonitor(Object a0) {}
    public void setGeotriggerNotificationEventCallback(Object a0) { }
    public void setStatusChangedCallback(Object a0) { }
    public void setWarningChangedCallback(Object a0) { }
    public CoreTask startAsync() { return CoreTask.unsupported(); }
    public Object stop() { return null; }
}
