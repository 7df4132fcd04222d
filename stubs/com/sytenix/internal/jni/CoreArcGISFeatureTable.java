// Stand-in for the map SDK's native core class CoreArcGISFeatureTable (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * Holds the table's properties only as public fields, which nothing here sets. Every edit, count
 * and related-feature query returns CoreTask.unsupported(), and the lookup and feature-creation
 * methods return null. hasLocalEdits is fixed at false, and both array methods return an empty
 * OTHER array whatever the argument.
 */
public class CoreArcGISFeatureTable extends CoreFeatureTable {
    public CoreContingentValuesDefinition contingentValuesDefinition;
    public CoreElement defaultSubtypeCode;
    public CoreVector editableAttributeFields;
    public CoreVector featureSubtypes;
    public CoreVector featureTemplates;
    public CoreVector featureTypes;
    public String globalIdField;
    public boolean hasAttachments;
    public CoreArcGISFeatureLayerInfo layerInfo;
    public String objectIdField;
    public CoreVector relatedTables;
    public long serviceLayerId;
    public String subtypeField;
    public CoreVector subtypeSubtables;
    public String typeIdField;
    public CoreDictionary unknownJSON;
    public CoreDictionary unsupportedJSON;
    public boolean useAdvancedSymbology;
    public String username;
    public CoreArcGISFeatureTable() {}
    public CoreTask getAddedFeatures() { return CoreTask.unsupported(); }
    public CoreTask getAddedFeaturesCount() { return CoreTask.unsupported(); }
    public CoreContingentValuesResult getContingentValues(CoreArcGISFeature a0, Object a1) { return null; }
    public CoreTask getDeletedFeatures() { return CoreTask.unsupported(); }
    public CoreTask getDeletedFeaturesCount() { return CoreTask.unsupported(); }
    public CoreFeatureTemplate getFeatureTemplate(Object a0) { return null; }
    public CoreFeatureType getFeatureType(Object a0) { return null; }
    public CoreTask getLocalEdits() { return CoreTask.unsupported(); }
    public CoreTask getLocalEditsCount() { return CoreTask.unsupported(); }
    public CoreTask getUpdatedFeatures() { return CoreTask.unsupported(); }
    public CoreTask getUpdatedFeaturesCount() { return CoreTask.unsupported(); }
    public boolean hasLocalEdits() { return false; }
    public CoreTask queryRelatedFeatureCount(CoreArcGISFeature a0) { return CoreTask.unsupported(); }
    public CoreTask queryRelatedFeatureCountWithParameters(CoreArcGISFeature a0, CoreRelatedQueryParameters a1) { return CoreTask.unsupported(); }
    public CoreTask queryRelatedFeatures(CoreArcGISFeature a0) { return CoreTask.unsupported(); }
    public CoreTask queryRelatedFeaturesWithParameters(CoreArcGISFeature a0, CoreRelatedQueryParameters a1) { return CoreTask.unsupported(); }
    public CoreTask validateRelationshipConstraintsAsync(CoreArcGISFeature a0) { return CoreTask.unsupported(); }
    public CoreArcGISFeature createFeatureWithSubtypeAndGeometry(Object a0, Object a1) { return null; }
    public CoreArcGISFeature createFeatureWithTemplateAndGeometry(Object a0, Object a1) { return null; }
    public CoreArcGISFeature createFeatureWithTypeAndGeometry(Object a0, Object a1) { return null; }
    public CoreArray getRelatedTablesWithRelationshipInfo(Object a0) { return new CoreArray(CoreElementType.OTHER); }
    public CoreArray validateContingencyConstraints(Object a0) { return new CoreArray(CoreElementType.OTHER); }
}
