// Stand-in for the map SDK's native core class CoreExportTileCacheTask (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreExportTileCacheTask extends CoreObject {
    public CoreArcGISMapServiceInfo mapServiceInfo;
    public CoreExportTileCacheTask() {}
    public CoreExportTileCacheTask(Object a0) {}
    public CoreTask createDefaultExportTileCacheParametersAsync(CoreGeometry a0, Object a1, Object a2) { return CoreTask.unsupported(); }
    public CoreEstimateTileCacheSizeJob estimateTileCacheSize(CoreExportTileCacheParameters a0) { return null; }
    public CoreExportTileCacheJob exportTileCache(CoreExportTileCacheParameters a0, Object a1) { return null; }
    public String getURL() { return null; }
}
