// Stand-in for the map SDK's native core class CoreDynamicEntityChangedInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityChangedInfo extends CoreObject {
    public CoreDynamicEntityChangedInfo() {}
}
