// Stand-in for the map SDK's native core class CoreSyncDirection (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSyncDirection extends CoreObject {
    public CoreSyncDirection() {}
}
