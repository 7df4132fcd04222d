// Stand-in for the map SDK's native core class CoreValue (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreValue extends CoreObject {
    public Object valueAsArray;
    public CoreDownloadPreplannedOfflineMapParameters valueAsDownloadPreplannedOfflineMapParameters;
    public CoreGenerateOfflineMapParameterOverrides valueAsGenerateOfflineMapParameterOverrides;
    public CoreGenerateOfflineMapParameters valueAsGenerateOfflineMapParameters;
    public CoreOfflineMapCapabilities valueAsOfflineMapCapabilities;
    public CoreValue() {}
}
