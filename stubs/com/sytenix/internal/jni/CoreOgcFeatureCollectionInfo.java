// Stand-in for the map SDK's native core class CoreOgcFeatureCollectionInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOgcFeatureCollectionInfo extends CoreObject {
    public CoreOgcFeatureCollectionInfo() {}
}
