// Stand-in for the map SDK's native core class CoreInteractionDeviceType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreInteractionDeviceType {
    TOUCH;
}
