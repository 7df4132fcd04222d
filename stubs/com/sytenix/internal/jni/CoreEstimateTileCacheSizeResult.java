// Stand-in for the map SDK's native core class CoreEstimateTileCacheSizeResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreEstimateTileCacheSizeResult extends CoreObject {
    public CoreEstimateTileCacheSizeResult() {}
}
