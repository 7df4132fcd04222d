// Stand-in for the map SDK's native core class CoreApiKeyResource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreApiKeyResource extends CoreObject {
    public CoreApiKeyResource() {}
}
