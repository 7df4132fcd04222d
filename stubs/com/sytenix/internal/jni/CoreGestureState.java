// Stand-in for the map SDK's native core class CoreGestureState (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGestureState extends CoreObject {
    public CoreGestureState() {}
}
