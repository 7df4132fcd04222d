// Stand-in for the map SDK's native core class CoreLocationFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationFactory extends CoreObject {
    public CoreLocationFactory() {}
}
