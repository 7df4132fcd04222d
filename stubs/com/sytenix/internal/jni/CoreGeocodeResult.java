// Stand-in for the map SDK's native core class CoreGeocodeResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeocodeResult extends CoreObject {
    public CoreGeocodeResult() {}
}
