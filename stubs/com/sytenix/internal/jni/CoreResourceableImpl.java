// Stand-in for the map SDK's native core class CoreResourceableImpl (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreResourceableImpl extends CoreObject {
    public CoreResourceableImpl() {}
}
