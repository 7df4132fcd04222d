// Stand-in for the map SDK's native core class CoreServiceAreaResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreServiceAreaResult extends CoreObject {
    public CoreServiceAreaResult() {}
}
