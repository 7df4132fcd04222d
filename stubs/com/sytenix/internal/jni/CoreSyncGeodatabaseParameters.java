// Stand-in for the map SDK's native core class CoreSyncGeodatabaseParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSyncGeodatabaseParameters extends CoreObject {
    public CoreSyncGeodatabaseParameters() {}
}
