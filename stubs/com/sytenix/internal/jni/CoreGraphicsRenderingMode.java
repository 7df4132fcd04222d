// Stand-in for the map SDK's native core class CoreGraphicsRenderingMode (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreGraphicsRenderingMode {
    DYNAMIC;
}
