// Stand-in for the map SDK's native core class CoreDomain (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDomain extends CoreObject {
    public CoreDomain() {}
}
