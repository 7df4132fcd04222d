// Stand-in for the map SDK's native core class CoreLoadableImplWithCore (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLoadableImplWithCore extends CoreObject {
    public CoreLoadableImplWithCore() {}
}
