// Stand-in for the map SDK's native core class CoreTimeOnly (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTimeOnly extends CoreObject {
    public static Object localTime;
    public CoreTimeOnly() {}
}
