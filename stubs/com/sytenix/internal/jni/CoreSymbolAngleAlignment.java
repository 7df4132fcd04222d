// Stand-in for the map SDK's native core class CoreSymbolAngleAlignment (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreSymbolAngleAlignment {
    MAP, SCREEN;
}
