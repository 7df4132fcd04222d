// Stand-in for the map SDK's native core class CoreDynamicEntityDataSourcePurgeOptions (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityDataSourcePurgeOptions extends CoreObject {
    public CoreDynamicEntityDataSourcePurgeOptions() {}
}
