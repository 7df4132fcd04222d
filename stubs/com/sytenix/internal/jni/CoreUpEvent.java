// Stand-in for the map SDK's native core class CoreUpEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUpEvent extends CoreObject {
    public CoreUpEvent() {}
}
