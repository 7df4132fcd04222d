// Stand-in for the map SDK's native core class CoreBackgroundGrid (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreBackgroundGrid extends CoreObject {
    public CoreBackgroundGrid() {}
}
