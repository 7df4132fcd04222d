// Stand-in for the map SDK's native core class CoreRelatedQueryParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRelatedQueryParameters extends CoreObject {
    public CoreRelatedQueryParameters() {}
}
