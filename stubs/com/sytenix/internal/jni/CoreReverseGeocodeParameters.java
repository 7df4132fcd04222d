// Stand-in for the map SDK's native core class CoreReverseGeocodeParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreReverseGeocodeParameters extends CoreObject {
    public CoreReverseGeocodeParameters() {}
}
