// Stand-in for the map SDK's native core class CoreGraphicsHardwareResources (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreGraphicsHardwareResources {
    RECYCLE, SAVE;
}
