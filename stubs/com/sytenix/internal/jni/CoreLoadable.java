// Stand-in for the map SDK's native core class CoreLoadable (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLoadable extends CoreObject {
    public CoreLoadable() {}
}
