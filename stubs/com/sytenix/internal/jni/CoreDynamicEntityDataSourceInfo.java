// Stand-in for the map SDK's native core class CoreDynamicEntityDataSourceInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityDataSourceInfo extends CoreObject {
    public CoreDynamicEntityDataSourceInfo() {}
}
