// Stand-in for the map SDK's native core class CoreAttributionBarLayoutChangeEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreAttributionBarLayoutChangeEvent extends CoreObject {
    public CoreAttributionBarLayoutChangeEvent() {}
}
