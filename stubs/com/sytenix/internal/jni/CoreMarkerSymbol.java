// Stand-in for the map SDK's native core class CoreMarkerSymbol (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreMarkerSymbol extends CoreObject {
    public CoreMarkerSymbol() {}
}
