// Stand-in for the map SDK's native core class CoreWFSFeatureTable (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreWFSFeatureTable extends CoreFeatureTable {
    public CoreOgcAxisOrder axisOrder;
    public CoreFeatureRequestMode featureRequestMode;
    public CoreOgcAxisOrder filterAxisOrder;
    public CoreWfsLayerInfo layerInfo;
    public CoreSpatialReference preferredSpatialReference;
    public String url;
    public CoreWFSFeatureTable() {}
    public CoreWFSFeatureTable(Object a0) {}
    public CoreWFSFeatureTable(Object a0, Object a1) {}
    public CoreTask populateFromService(CoreQueryParameters a0, Object a1, Object a2) { return CoreTask.unsupported(); }
    public CoreTask populateFromServiceWithXML(Object a0, Object a1) { return CoreTask.unsupported(); }
}
