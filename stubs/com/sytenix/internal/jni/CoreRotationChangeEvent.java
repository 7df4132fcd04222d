// Stand-in for the map SDK's native core class CoreRotationChangeEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRotationChangeEvent extends CoreObject {
    public CoreRotationChangeEvent() {}
}
