// Stand-in for the map SDK's native core class CoreSyncLayerResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSyncLayerResult extends CoreObject {
    public CoreSyncLayerResult() {}
}
