// Stand-in for the map SDK's native core class CoreOGCFeatureCollectionTable (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * Both populate calls return CoreTask.unsupported(); constructors ignore their arguments, and
 * setFeatureRequestMode returns null without storing the mode.
 */
public class CoreOGCFeatureCollectionTable extends CoreFeatureTable {
    public CoreOgcFeatureCollectionInfo featureCollectionInfo;
    public CoreFeatureRequestMode featureRequestMode;
    public String url;
    public CoreOGCFeatureCollectionTable() {}
    public CoreOGCFeatureCollectionTable(Object a0) {}
    public CoreOGCFeatureCollectionTable(Object a0, Object a1) {}
    public CoreTask populateFromService(CoreQueryParameters a0, Object a1, Object a2) { return CoreTask.unsupported(); }
    public CoreTask populateFromServiceWithQueryLanguage(CoreQueryParameters a0, Object a1, Object a2, Object a3) { return CoreTask.unsupported(); }
    public Object setFeatureRequestMode(CoreFeatureRequestMode a0) { return null; }
}
