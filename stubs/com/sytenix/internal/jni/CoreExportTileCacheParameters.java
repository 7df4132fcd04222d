// Stand-in for the map SDK's native core class CoreExportTileCacheParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreExportTileCacheParameters extends CoreObject {
    public CoreExportTileCacheParameters() {}
}
