// Stand-in for the map SDK's native core class CoreKmlNodeFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlNodeFactory extends CoreObject {
    public CoreKmlNodeFactory() {}
}
