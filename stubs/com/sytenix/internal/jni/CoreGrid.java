// Stand-in for the map SDK's native core class CoreGrid (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGrid extends CoreObject {
    public CoreGrid() {}
}
