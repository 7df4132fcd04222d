// Stand-in for the map SDK's native core class CoreTimeZoneOffset (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTimeZoneOffset extends CoreObject {
    public static Object zoneOffset;
    public CoreTimeZoneOffset() {}
}
