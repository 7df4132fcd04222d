// Stand-in for the map SDK's native core class CoreTimestampOffset (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTimestampOffset extends CoreObject {
    public static Object offsetDateTime;
    public CoreTimestampOffset() {}
}
