// Stand-in for the map SDK's native core class CoreGuid (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGuid extends CoreObject {
    public CoreGuid() {}
}
