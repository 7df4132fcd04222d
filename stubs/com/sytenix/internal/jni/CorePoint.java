// Stand-in for the map SDK's native core class CorePoint (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePoint extends CoreObject {
    public CorePoint() {}
}
