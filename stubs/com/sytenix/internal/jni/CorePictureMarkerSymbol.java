// Stand-in for the map SDK's native core class CorePictureMarkerSymbol (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePictureMarkerSymbol extends CoreObject {
    public CorePictureMarkerSymbol() {}
}
