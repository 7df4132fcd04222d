// Stand-in for the map SDK's native core class CoreJsonSerializableImpl (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreJsonSerializableImpl extends CoreObject {
    public CoreJsonSerializableImpl() {}
}
