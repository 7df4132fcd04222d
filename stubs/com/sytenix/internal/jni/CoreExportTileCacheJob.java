// Stand-in for the map SDK's native core class CoreExportTileCacheJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreExportTileCacheJob extends CoreJob {
    public Object result;
    public CoreExportTileCacheJob() {}
}
