// Stand-in for the map SDK's native core class CoreDownEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDownEvent extends CoreObject {
    public CoreDownEvent() {}
}
