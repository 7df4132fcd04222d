// Stand-in for the map SDK's native core class CoreResourceable (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreResourceable extends CoreObject {
    public CoreResourceable() {}
}
