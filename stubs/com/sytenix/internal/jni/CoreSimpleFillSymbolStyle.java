// Stand-in for the map SDK's native core class CoreSimpleFillSymbolStyle (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreSimpleFillSymbolStyle {
    FORWARDDIAGONAL, SOLID;
}
