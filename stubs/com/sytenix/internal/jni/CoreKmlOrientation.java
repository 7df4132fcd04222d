// Stand-in for the map SDK's native core class CoreKmlOrientation (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlOrientation extends CoreObject {
    public CoreKmlOrientation() {}
}
