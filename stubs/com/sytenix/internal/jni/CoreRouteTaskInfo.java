// Stand-in for the map SDK's native core class CoreRouteTaskInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRouteTaskInfo extends CoreObject {
    public CoreRouteTaskInfo() {}
}
