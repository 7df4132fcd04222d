// Stand-in for the map SDK's native core class CoreSingleTapConfirmedEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSingleTapConfirmedEvent extends CoreObject {
    public CoreSingleTapConfirmedEvent() {}
}
