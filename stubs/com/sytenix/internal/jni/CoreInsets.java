// Stand-in for the map SDK's native core class CoreInsets (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreInsets extends CoreObject {
    public CoreInsets() {}
}
