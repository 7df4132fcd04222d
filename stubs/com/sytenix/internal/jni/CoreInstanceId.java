// Stand-in for the map SDK's native core class CoreInstanceId (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreInstanceId extends CoreObject {
    public CoreInstanceId() {}
}
