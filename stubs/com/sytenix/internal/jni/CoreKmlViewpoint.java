// Stand-in for the map SDK's native core class CoreKmlViewpoint (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlViewpoint extends CoreObject {
    public CoreKmlViewpoint() {}
}
