// Stand-in for the map SDK's native core class CoreAnimationCurve (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreAnimationCurve extends CoreObject {
    public CoreAnimationCurve() {}
}
