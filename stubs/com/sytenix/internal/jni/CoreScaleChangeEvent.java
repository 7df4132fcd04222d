// Stand-in for the map SDK's native core class CoreScaleChangeEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreScaleChangeEvent extends CoreObject {
    public CoreScaleChangeEvent() {}
}
