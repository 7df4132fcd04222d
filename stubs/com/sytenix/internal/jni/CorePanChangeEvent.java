// Stand-in for the map SDK's native core class CorePanChangeEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePanChangeEvent extends CoreObject {
    public CorePanChangeEvent() {}
}
