// Stand-in for the map SDK's native core class CoreStopType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreStopType extends CoreObject {
    public CoreStopType() {}
}
