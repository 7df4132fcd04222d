// Stand-in for the map SDK's native core class CoreDynamicEntityDataSource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * The callback, status and load-info setters ignore their arguments, so getConnectionStatus always
 * reports DISCONNECTED. Connect, disconnect, purge, delete and query return
 * CoreTask.unsupported(), and addObservation returns null.
 */
public class CoreDynamicEntityDataSource extends CoreObject {
    public CoreError connectionError;
    public int maximumReconnectionAttempts;
    public CoreDynamicEntityDataSourceType objectType;
    public CoreDynamicEntityDataSourcePurgeOptions purgeOptions;
    public double reconnectionInterval;
    public CoreDynamicEntityDataSource() {}
    public Object addObservation(CoreGeometry a0, Object a1) { return null; }
    public CoreTask connectAsync() { return CoreTask.unsupported(); }
    public CoreTask deleteEntityAsync(Object a0) { return CoreTask.unsupported(); }
    public CoreTask disconnectAsync() { return CoreTask.unsupported(); }
    public CoreTask purgeAllAsync() { return CoreTask.unsupported(); }
    public CoreTask queryDynamicEntitiesAsync(CoreDynamicEntityQueryParameters a0) { return CoreTask.unsupported(); }
    public void setConnectionRequestedEventCallback(Object a0) { }
    public Object setConnectionStatusAndError(CoreConnectionStatus a0, Object a1, Object a2) { return null; }
    public Object setConnectionStatusAndErrorWithReconnect(CoreConnectionStatus a0, Object a1, Object a2) { return null; }
    public void setConnectionStatusChangedEventCallback(Object a0) { }
    public void setDisconnectionRequestedEventCallback(Object a0) { }
    public void setDynamicEntityObservationPurgedEventCallback(Object a0) { }
    public void setDynamicEntityObservationReceivedEventCallback(Object a0) { }
    public void setDynamicEntityPurgedEventCallback(Object a0) { }
    public void setDynamicEntityReceivedEventCallback(Object a0) { }
    public Object setLoadInfoAndError(CoreDynamicEntityDataSourceInfo a0, Object a1) { return null; }
    public void setLoadRequestedEventCallback(Object a0) { }
    public CoreConnectionStatus getConnectionStatus() { return CoreConnectionStatus.DISCONNECTED; }
}
