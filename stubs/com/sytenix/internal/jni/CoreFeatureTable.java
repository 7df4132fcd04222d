// Stand-in for the map SDK's native core class CoreFeatureTable (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureTable extends CoreObject {
    public String displayName;
    public CoreEnvelope extent;
    public CoreVector fields;
    public CoreGeometryType geometryType;
    public boolean hasGeometry;
    public boolean hasM;
    public boolean hasZ;
    public boolean isEditable;
    public CoreLayer layer;
    public long numberOfFeatures;
    public CoreFeatureTableType objectType;
    public CoreSpatialReference spatialReference;
    public String tableName;
    public CoreFeatureTable() {}
    public CoreTask addFeature(CoreFeature a0) { return CoreTask.unsupported(); }
    public CoreTask addFeatures(Object a0) { return CoreTask.unsupported(); }
    /**
     * The can-checks give a fixed false in this stub, whatever the table would allow in the SDK.
     */
    public boolean canAdd() { return false; }
    public boolean canDelete(CoreFeature a0) { return false; }
    public boolean canEditGeometry() { return false; }
    public boolean canUpdate(CoreFeature a0) { return false; }
    /**
     * Both create methods give null here, not a new feature.
     */
    public CoreFeature createFeature() { return null; }
    public CoreFeature createFeatureWithAttributes(Object a0, CoreGeometry a1) { return null; }
    public CoreTask deleteFeature(CoreFeature a0) { return CoreTask.unsupported(); }
    public CoreTask deleteFeatures(Object a0) { return CoreTask.unsupported(); }
    public CoreField getField(Object a0) { return null; }
    public CorePopupDefinition getPopupDefinitionWithFeature(CoreFeature a0) { return null; }
    public CoreTask queryExtent(CoreQueryParameters a0) { return CoreTask.unsupported(); }
    public CoreTask queryFeatureCount(CoreQueryParameters a0) { return CoreTask.unsupported(); }
    public CoreTask queryFeatures(CoreQueryParameters a0) { return CoreTask.unsupported(); }
    public CoreTask queryStatistics(CoreStatisticsQueryParameters a0) { return CoreTask.unsupported(); }
    public CoreTask updateFeature(CoreFeature a0) { return CoreTask.unsupported(); }
    public CoreTask updateFeatures(Object a0) { return CoreTask.unsupported(); }
}
