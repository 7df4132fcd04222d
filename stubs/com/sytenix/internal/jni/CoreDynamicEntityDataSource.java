// Stand-in for the map SDK's native core class CoreDynamicEntityDataSource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityDataSource extends CoreObject {
    public CoreVector connectionError;
    public int maximumReconnectionAttempts;
    public CoreDynamicEntityDataSourceType objectType;
    public CoreDynamicEntityDataSourcePurgeOptions purgeOptions;
    public double reconnectionInterval;
    public CoreDynamicEntityDataSource() {}
    public Object addObservation(CoreGeometry a0, Object a1) { return null; }
    public CoreTask connectAsync() { return null; }
    public CoreTask deleteEntityAsync(Object a0) { return null; }
    public CoreTask disconnectAsync() { return null; }
    public CoreTask purgeAllAsync() { return null; }
    public CoreTask queryDynamicEntitiesAsync(CoreDynamicEntityQueryParameters a0) { return null; }
    public void setConnectionRequestedEventCallback(CoreConnectionRequestedEventCallbackListener a0) { }
    public Object setConnectionStatusAndError(CoreConnectionStatus a0, Object a1, Object a2) { return null; }
    public Object setConnectionStatusAndErrorWithReconnect(CoreConnectionStatus a0, Object a1, Object a2) { return null; }
    public void setConnectionStatusChangedEventCallback(CoreConnectionStatusChangedEventCallbackListener a0) { }
    public void setDisconnectionRequestedEventCallback(CoreDisconnectionRequestedEventCallbackListener a0) { }
    public void setDynamicEntityObservationPurgedEventCallback(CoreDynamicEntityObservationPurgedEventCallbackListener a0) { }
    public void setDynamicEntityObservationReceivedEventCallback(CoreDynamicEntityObservationReceivedEventCallbackListener a0) { }
    public void setDynamicEntityPurgedEventCallback(CoreDynamicEntityPurgedEventCallbackListener a0) { }
    public void setDynamicEntityReceivedEventCallback(CoreDynamicEntityReceivedEventCallbackListener a0) { }
    public Object setLoadInfoAndError(CoreDynamicEntityDataSourceInfo a0, Object a1) { return null; }
    public void setLoadRequestedEventCallback(CoreLoadRequestedEventCallbackListener a0) { }
}
