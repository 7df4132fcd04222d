// Stand-in for the map SDK's native core class CoreGeocodeParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeocodeParameters extends CoreObject {
    public CoreGeocodeParameters() {}
}
