// Stand-in for the map SDK's native core class CoreVerticalAlignment (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreVerticalAlignment {
    BOTTOM, MIDDLE, TOP;
}
