// Stand-in for the map SDK's native core class CoreJsonNull (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreJsonNull extends CoreObject {
    public CoreJsonNull() {}
}
