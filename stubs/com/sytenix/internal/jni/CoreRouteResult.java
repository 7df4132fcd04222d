// Stand-in for the map SDK's native core class CoreRouteResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRouteResult extends CoreObject {
    public CoreRouteResult() {}
}
