// Stand-in for the map SDK's native core class CoreApiKeyResourceImpl (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreApiKeyResourceImpl extends CoreObject {
    public CoreApiKeyResourceImpl() {}
}
