// Stand-in for the map SDK's native core class CoreIdentifyLayerResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreIdentifyLayerResult extends CoreObject {
    public CoreIdentifyLayerResult() {}
}
