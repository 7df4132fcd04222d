// Stand-in for the map SDK's native core class CoreLongPressEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLongPressEvent extends CoreObject {
    public CoreLongPressEvent() {}
}
