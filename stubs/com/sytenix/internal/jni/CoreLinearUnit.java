// Stand-in for the map SDK's native core class CoreLinearUnit (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLinearUnit extends CoreObject {
    public CoreLinearUnit() {}
}
