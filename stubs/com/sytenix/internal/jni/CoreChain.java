// Stand-in for the map SDK's native core class CoreChain (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreChain extends CoreObject {
    public CoreChain() {}
}
