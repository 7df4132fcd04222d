// Stand-in for the map SDK's native core class CoreKmlStyle (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlStyle extends CoreObject {
    public CoreKmlStyle() {}
}
