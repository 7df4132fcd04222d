// Stand-in for the map SDK's native core class CorePolyline (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePolyline extends CoreObject {
    public CorePolyline() {}
}
