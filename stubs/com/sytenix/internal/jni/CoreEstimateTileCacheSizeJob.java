// Stand-in for the map SDK's native core class CoreEstimateTileCacheSizeJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreEstimateTileCacheSizeJob extends CoreJob {
    public CoreEstimateTileCacheSizeResult result;
    public CoreEstimateTileCacheSizeJob() {}
}
