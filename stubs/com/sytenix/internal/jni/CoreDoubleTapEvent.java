// Stand-in for the map SDK's native core class CoreDoubleTapEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDoubleTapEvent extends CoreObject {
    public CoreDoubleTapEvent() {}
}
