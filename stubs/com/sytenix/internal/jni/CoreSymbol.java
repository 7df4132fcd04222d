// Stand-in for the map SDK's native core class CoreSymbol (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSymbol extends CoreObject {
    public CoreSymbol() {}
}
