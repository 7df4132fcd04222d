// Stand-in for the map SDK's native core class CoreJobStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreJobStatus extends CoreObject {
    public CoreJobStatus() {}
}
