// Stand-in for the map SDK's native core class CoreLockableStringSerializer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLockableStringSerializer extends CoreObject {
    public CoreLockableStringSerializer() {}
}
