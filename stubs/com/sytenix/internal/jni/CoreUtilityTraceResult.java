// Stand-in for the map SDK's native core class CoreUtilityTraceResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityTraceResult extends CoreObject {
    public CoreUtilityTraceResult() {}
}
