// Stand-in for the map SDK's native core class CoreOgcAxisOrder (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOgcAxisOrder extends CoreObject {
    public CoreOgcAxisOrder() {}
}
