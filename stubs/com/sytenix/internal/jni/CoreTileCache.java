// Stand-in for the map SDK's native core class CoreTileCache (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTileCache extends CoreInstanceId {
    public CoreTileCache() {}
}
