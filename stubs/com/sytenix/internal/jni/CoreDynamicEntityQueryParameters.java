// Stand-in for the map SDK's native core class CoreDynamicEntityQueryParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityQueryParameters extends CoreObject {
    public CoreDynamicEntityQueryParameters() {}
}
