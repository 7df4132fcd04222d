// Stand-in for the map SDK's native core class CoreMutablePart (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreMutablePart extends CoreObject {
    public CoreMutablePart() {}
}
