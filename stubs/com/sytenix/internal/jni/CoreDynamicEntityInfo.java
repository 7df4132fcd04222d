// Stand-in for the map SDK's native core class CoreDynamicEntityInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityInfo extends CoreObject {
    public CoreDynamicEntityInfo() {}
}
