// Stand-in for the map SDK's native core class CoreSimpleFillSymbol (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSimpleFillSymbol extends CoreObject {
    public CoreSimpleFillSymbol() {}
}
