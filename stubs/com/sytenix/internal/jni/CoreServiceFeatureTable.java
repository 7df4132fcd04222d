// Stand-in for the map SDK's native core class CoreServiceFeatureTable (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreServiceFeatureTable extends CoreArcGISFeatureTable {
    public double bufferFactor;
    public String definitionExpression;
    public CoreFeatureRequestMode featureRequestMode;
    public String geodatabaseVersion;
    public CorePortalItem item;
    public CoreServiceGeodatabase serviceGeodatabase;
    public String uri;
    public CoreServiceFeatureTable() {}
    public CoreServiceFeatureTable(Object a0) {}
    public CoreServiceFeatureTable(Object a0, Object a1) {}
    public CoreTask applyEdits() { return CoreTask.unsupported(); }
    public Object clearCache(Object a0) { return null; }
    public CoreTask loadOrRefreshFeatures(Object a0) { return CoreTask.unsupported(); }
    public CoreTask populateFromService(CoreQueryParameters a0, Object a1, Object a2) { return CoreTask.unsupported(); }
    public CoreTask queryFeaturesWithFieldOptions(CoreQueryParameters a0, CoreQueryFeatureFields a1) { return CoreTask.unsupported(); }
    public CoreTask queryRelatedFeaturesWithFieldOptions(CoreArcGISFeature a0, CoreRelatedQueryParameters a1, CoreQueryFeatureFields a2) { return CoreTask.unsupported(); }
    public Object setUsername(Object a0) { return null; }
    public CoreTask undoLocalEdits() { return CoreTask.unsupported(); }
}
