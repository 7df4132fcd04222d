// Stand-in for the map SDK's native core class CoreSimpleMarkerSymbol (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSimpleMarkerSymbol extends CoreObject {
    public CoreSimpleMarkerSymbol() {}
}
