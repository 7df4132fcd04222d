// Stand-in for the map SDK's native core class CoreFormElementFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFormElementFactory extends CoreObject {
    public CoreFormElementFactory() {}
}
