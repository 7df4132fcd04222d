// Stand-in for the map SDK's native core class CoreGraphicsOverlay (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGraphicsOverlay extends CoreObject {
    public CoreGraphicsOverlay() {}
}
