// Stand-in for the map SDK's native core class CoreFormElementType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFormElementType extends CoreObject {
    public CoreFormElementType() {}
}
