// Stand-in for the map SDK's native core class CoreTextSymbol (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTextSymbol extends CoreObject {
    public CoreTextSymbol() {}
}
