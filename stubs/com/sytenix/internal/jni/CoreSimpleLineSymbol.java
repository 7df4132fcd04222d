// Stand-in for the map SDK's native core class CoreSimpleLineSymbol (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSimpleLineSymbol extends CoreObject {
    public CoreSimpleLineSymbol() {}
}
