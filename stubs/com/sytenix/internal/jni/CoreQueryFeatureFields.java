// Stand-in for the map SDK's native core class CoreQueryFeatureFields (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreQueryFeatureFields extends CoreObject {
    public CoreQueryFeatureFields() {}
}
