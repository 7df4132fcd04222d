// Stand-in for the map SDK's native core class CoreGeodatabaseDeltaInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeodatabaseDeltaInfo extends CoreObject {
    public CoreGeodatabaseDeltaInfo() {}
}
