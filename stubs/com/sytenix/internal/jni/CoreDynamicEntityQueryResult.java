// Stand-in for the map SDK's native core class CoreDynamicEntityQueryResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityQueryResult extends CoreObject {
    public CoreDynamicEntityQueryResult() {}
}
