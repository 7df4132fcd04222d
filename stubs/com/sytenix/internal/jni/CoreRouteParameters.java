// Stand-in for the map SDK's native core class CoreRouteParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRouteParameters extends CoreObject {
    public CoreRouteParameters() {}
}
