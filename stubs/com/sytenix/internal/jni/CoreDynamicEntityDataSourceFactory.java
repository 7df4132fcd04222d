// Stand-in for the map SDK's native core class CoreDynamicEntityDataSourceFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityDataSourceFactory extends CoreObject {
    public CoreDynamicEntityDataSourceFactory() {}
}
