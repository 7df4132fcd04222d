// Stand-in for the map SDK's native core class CoreDynamicEntityDataSourceType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityDataSourceType extends CoreObject {
    public CoreDynamicEntityDataSourceType() {}
}
