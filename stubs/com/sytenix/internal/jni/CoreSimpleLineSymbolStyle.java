// Stand-in for the map SDK's native core class CoreSimpleLineSymbolStyle (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreSimpleLineSymbolStyle {
    DASH, DOT, NULL, SOLID;
}
