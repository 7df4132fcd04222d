// Stand-in for the map SDK's native core class CoreIdentifyGraphicsOverlayResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreIdentifyGraphicsOverlayResult extends CoreObject {
    public CoreIdentifyGraphicsOverlayResult() {}
}
