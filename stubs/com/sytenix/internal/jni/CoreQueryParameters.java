// Stand-in for the map SDK's native core class CoreQueryParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreQueryParameters extends CoreObject {
    public CoreQueryParameters() {}
}
