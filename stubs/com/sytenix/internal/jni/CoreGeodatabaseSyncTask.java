// Stand-in for the map SDK's native core class CoreGeodatabaseSyncTask (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeodatabaseSyncTask extends CoreObject {
    public CoreArcGISFeatureServiceInfo? featureServiceInfo;
    public String url;
    public CoreGeodatabaseSyncTask() {}
    public CoreGeodatabaseSyncTask(Object a0) {}
    public static CoreTask? exportDeltaAsync(Object a0, Object a1) { return null; }
    public static CoreTask? importDeltaAsync(Object a0, Object a1) { return null; }
    public CoreTask? createDefaultGenerateGeodatabaseParametersAsync(Object a0) { return null; }
    public CoreTask? createDefaultSyncGeodatabaseParametersAsync(Object a0) { return null; }
    public CoreTask? createDefaultSyncGeodatabaseParametersWithSyncDirectionAsync(Object a0, Object a1) { return null; }
    public CoreTask? registerSyncEnabledGeodatabaseAsync(Object a0) { return null; }
    public CoreSyncGeodatabaseJob? syncGeodatabase(Object a0, Object a1) { return null; }
    public CoreSyncGeodatabaseJob? syncGeodatabaseWithSyncDirection(Object a0, Object a1, Object a2) { return null; }
    public CoreTask? unregisterGeodatabaseAsync(Object a0) { return null; }
    public CoreTask? unregisterGeodatabaseWithSyncIdAsync(Object a0) { return null; }
}
