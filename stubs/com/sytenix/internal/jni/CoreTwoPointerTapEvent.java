// Stand-in for the map SDK's native core class CoreTwoPointerTapEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTwoPointerTapEvent extends CoreObject {
    public CoreTwoPointerTapEvent() {}
}
