// Stand-in for the map SDK's native core class CoreGestureRecognizer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGestureRecognizer extends CoreObject {
    public CoreGestureRecognizer() {}
}
