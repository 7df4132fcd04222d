// Stand-in for the map SDK's native core class CoreCompositeSymbol (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreCompositeSymbol extends CoreObject {
    public CoreCompositeSymbol() {}
}
