// Stand-in for the map SDK's native core class CoreKmlNodeType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlNodeType extends CoreObject {
    public CoreKmlNodeType() {}
}
