// Stand-in for the map SDK's native core class CoreUtilityTraceParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityTraceParameters extends CoreObject {
    public CoreUtilityTraceParameters() {}
}
