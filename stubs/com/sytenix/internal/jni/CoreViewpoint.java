// Stand-in for the map SDK's native core class CoreViewpoint (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreViewpoint extends CoreObject {
    public CoreViewpoint() {}
}
