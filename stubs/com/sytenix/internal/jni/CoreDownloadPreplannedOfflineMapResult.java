// Stand-in for the map SDK's native core class CoreDownloadPreplannedOfflineMapResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDownloadPreplannedOfflineMapResult extends CoreObject {
    public CoreDownloadPreplannedOfflineMapResult() {}
}
