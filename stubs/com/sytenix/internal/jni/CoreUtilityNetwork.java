// Stand-in for the map SDK's native core class CoreUtilityNetwork (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * Keeps its fields as plain state. Each query, trace and association edit returns
 * CoreTask.unsupported(), each element factory and the validation call give null, and
 * canDeleteAssociations is always false, whereas the map SDK's native class carries these out
 * against the network.
 */
public class CoreUtilityNetwork extends CoreObject {
    public CoreUtilityNetworkDefinition definition;
    public CoreArcGISFeatureTable dirtyAreaTable;
    public CoreGeodatabase geodatabase;
    public String name;
    public CoreServiceGeodatabase serviceGeodatabase;
    public CoreTask stateAsync;
    public String uri;
    public CoreUtilityNetwork() {}
    public CoreUtilityNetwork(Object a0) {}
    public CoreUtilityNetwork(Object a0, Object a1) {}
    public CoreTask addAssociationAsync(CoreUtilityAssociation a0) { return CoreTask.unsupported(); }
    public CoreTask canAddAssociation(CoreUtilityAssociation a0) { return CoreTask.unsupported(); }
    public CoreTask canAddAssociationTypeAndElements(CoreUtilityAssociationType a0, CoreUtilityElement a1, CoreUtilityElement a2) { return CoreTask.unsupported(); }
    public boolean canDeleteAssociations() { return false; }
    public CoreUtilityElement createElementWithArcGISFeature(CoreArcGISFeature a0) { return null; }
    public CoreUtilityElement createElementWithArcGISFeatureAndTerminal(CoreArcGISFeature a0, CoreUtilityTerminal a1) { return null; }
    public CoreUtilityElement createElementWithAssetType(CoreUtilityAssetType a0, CoreGuid a1) { return null; }
    public CoreUtilityElement createElementWithAssetTypeAndTerminal(CoreUtilityAssetType a0, CoreGuid a1, CoreUtilityTerminal a2) { return null; }
    public CoreTask deleteAssociationAsync(CoreUtilityAssociation a0) { return CoreTask.unsupported(); }
    public CoreTask deleteAssociationsAsync(Object a0) { return CoreTask.unsupported(); }
    public CoreTask getAssociations(CoreUtilityElement a0) { return CoreTask.unsupported(); }
    public CoreTask getAssociationsWithAssociationType(CoreUtilityElement a0, CoreUtilityAssociationType a1) { return CoreTask.unsupported(); }
    public CoreTask getAssociationsWithEnvelope(CoreEnvelope a0) { return CoreTask.unsupported(); }
    public CoreTask getAssociationsWithEnvelopeAndAssociationType(CoreEnvelope a0, CoreUtilityAssociationType a1) { return CoreTask.unsupported(); }
    public CoreTask getFeaturesForElements(Object a0) { return CoreTask.unsupported(); }
    public CoreTask queryNamedTraceConfigurations(CoreUtilityNamedTraceConfigurationQueryParameters a0) { return CoreTask.unsupported(); }
    public CoreTask trace(CoreUtilityTraceParameters a0) { return CoreTask.unsupported(); }
    public CoreUtilityNetworkValidationJob validateNetworkTopologyWithExecutionType(CoreEnvelope a0, CoreGeoprocessingExecutionType a1) { return null; }
}
