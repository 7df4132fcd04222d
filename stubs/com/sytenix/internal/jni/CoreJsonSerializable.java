// Stand-in for the map SDK's native core class CoreJsonSerializable (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreJsonSerializable extends CoreObject {
    public CoreJsonSerializable() {}
}
