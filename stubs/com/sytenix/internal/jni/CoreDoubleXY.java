// Stand-in for the map SDK's native core class CoreDoubleXY (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDoubleXY extends CoreObject {
    public CoreDoubleXY() {}
}
