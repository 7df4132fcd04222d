// Stand-in for the map SDK's native core class CoreDateOnly (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDateOnly extends CoreObject {
    public static Object localDate;
    public CoreDateOnly() {}
}
