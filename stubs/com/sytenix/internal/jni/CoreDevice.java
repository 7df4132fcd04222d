// Stand-in for the map SDK's native core class CoreDevice (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDevice extends CoreObject {
    public CoreDevice() {}
    public static CoreDevice createOGL() { return new CoreDevice(); }
}
