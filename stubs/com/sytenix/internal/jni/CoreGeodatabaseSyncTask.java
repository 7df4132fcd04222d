// Stand-in for the map SDK's native core class CoreGeodatabaseSyncTask (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeodatabaseSyncTask extends CoreObject {
    public Object featureServiceInfo;
    public String url;
    public CoreGeodatabaseSyncTask() {}
    public CoreGeodatabaseSyncTask(Object a0) {}
    public static Object exportDeltaAsync(Object a0, Object a1) { return null; }
    public static Object importDeltaAsync(Object a0, Object a1) { return null; }
    public Object createDefaultGenerateGeodatabaseParametersAsync(Object a0) { return null; }
    public Object createDefaultSyncGeodatabaseParametersAsync(Object a0) { return null; }
    public Object createDefaultSyncGeodatabaseParametersWithSyncDirectionAsync(Object a0, Object a1) { return null; }
    public Object registerSyncEnabledGeodatabaseAsync(Object a0) { return null; }
    public Object syncGeodatabase(Object a0, Object a1) { return null; }
    public Object syncGeodatabaseWithSyncDirection(Object a0, Object a1, Object a2) { return null; }
    public Object unregisterGeodatabaseAsync(Object a0) { return null; }
    public Object unregisterGeodatabaseWithSyncIdAsync(Object a0) { return null; }
}
