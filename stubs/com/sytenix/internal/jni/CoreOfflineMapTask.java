// Stand-in for the map SDK's native offline map task: a map's tiled basemap layers are taken offline (see CoreGenerateOfflineMapJob).
package com.sytenix.internal.jni;

/**
 * Only generateOfflineMap builds a job, casting its second argument to String, so any other type
 * throws ClassCastException; the other job factories return null and the async calls return
 * CoreTask.unsupported().
 */
public class CoreOfflineMapTask extends CoreObject {
    public CoreMap onlineMap;
    public CorePortalItem portalItem;
    public CoreOfflineMapTask() {}
    public CoreOfflineMapTask(Object a0) { if (a0 instanceof CoreMap) onlineMap = (CoreMap) a0; }
    public CoreTask createDefaultDownloadPreplannedOfflineMapParametersAsync(CorePreplannedMapArea a0) { return CoreTask.unsupported(); }
    public CoreTask createDefaultGenerateOfflineMapParametersWithAreaOfInterestMinScaleMaxScaleAsync(CoreGeometry a0, Object a1, Object a2) { return CoreTask.unsupported(); }
    public CoreTask createGenerateOfflineMapParameterOverridesAsync(CoreGenerateOfflineMapParameters a0) { return CoreTask.unsupported(); }
    public CoreDownloadPreplannedOfflineMapJob downloadPreplannedOfflineMapWithParameters(CoreDownloadPreplannedOfflineMapParameters a0, Object a1) { return null; }
    public CoreGenerateOfflineMapJob generateOfflineMap(CoreGenerateOfflineMapParameters a0, Object a1) { return new CoreGenerateOfflineMapJob(this, a0, (String) a1); }
    public CoreGenerateOfflineMapJob generateOfflineMapWithParametersDownloadDirectoryParameterOverrides(CoreGenerateOfflineMapParameters a0, Object a1, CoreGenerateOfflineMapParameterOverrides a2) { return null; }
    public CoreTask getOfflineMapCapabilitiesAsync(CoreGenerateOfflineMapParameters a0) { return CoreTask.unsupported(); }
    public CoreTask getPreplannedMapAreasAsync() { return CoreTask.unsupported(); }
    public void setEnsureOnlineMapHasRequestHandlerCallback(Object a0) { }
}
