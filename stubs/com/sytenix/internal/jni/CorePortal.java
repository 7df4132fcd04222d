// Stand-in for the map SDK's native core class CorePortal (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortal extends CoreObject {
    public CorePortal() {}
}
