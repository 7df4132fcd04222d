// Stand-in for the map SDK's native core class CoreDownloadPreplannedOfflineMapParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDownloadPreplannedOfflineMapParameters extends CoreObject {
    public CoreDownloadPreplannedOfflineMapParameters() {}
}
