// Stand-in for the map SDK's native core class CoreWrapperTask (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreWrapperTask extends CoreObject {
    public CoreWrapperTask() {}
    public Object await(Object a0) { return null; }
}
