// Stand-in for the map SDK's native variant element: a value with its element type.
package com.sytenix.internal.jni;

/**
 * Holds a value with its element type and an optional public object. None of the typed getters
 * consult objectType.
 */
public class CoreElement extends CoreObject {
    private final Object value;
    private final CoreElementType objectType;
    /** The public object the element was made from, if any. */
    public final Object publicValue;

    public CoreElement(Object value, CoreElementType objectType, Object publicValue) {
        this.value = value;
        this.objectType = objectType;
        this.publicValue = publicValue;
    }

    public CoreElement(Object value, CoreElementType objectType) { this(value, objectType, null); }

    public static CoreElement fromString(String value) { return new CoreElement(value, CoreElementType.STRING); }
    public static CoreElement fromBool(boolean value) { return new CoreElement(value, CoreElementType.BOOL); }
    public static CoreElement none() { return new CoreElement(null, CoreElementType.NONE); }

    public CoreElementType getObjectType() { return objectType; }
    public Object getValue() { return value; }

    @SuppressWarnings("unchecked")
    private <T> T as() { return (T) value; }

    /**
     * These getters test the value's class, not objectType. For example, an Integer 5 reads as
     * false for bool and 5 for int64. A null value reads as false, 0, null, or a new empty array
     * or dictionary.
     */
    public boolean getValueAsBool() { return value instanceof Boolean && (Boolean) value; }
    public long getValueAsInt64() { return value instanceof Number ? ((Number) value).longValue() : 0L; }
    public long getValueAsUInt64() { return getValueAsInt64(); }
    public String getValueAsString() { return value == null ? null : value.toString(); }
    public CoreArray getValueAsArray() { return value instanceof CoreArray ? (CoreArray) value : new CoreArray(CoreElementType.NONE); }
    public CoreDictionary getValueAsDictionary() { return value instanceof CoreDictionary ? (CoreDictionary) value : new CoreDictionary(CoreElementType.STRING, CoreElementType.VARIANT); }
    /**
     * These casts are unchecked: a null value gives null, and a value of another class throws
     * ClassCastException.
     */
    public CoreGeometry getValueAsGeometry() { return as(); }
    public CoreImage getValueAsImage() { return as(); }
    public CoreAttachment getValueAsAttachment() { return as(); }
    public CoreRequestAttachment getValueAsRequestAttachment() { return as(); }
    public CoreFeatureQueryResult getValueAsFeatureQueryResult() { return as(); }
    public CoreStatisticsQueryResult getValueAsStatisticsQueryResult() { return as(); }
    public CoreLocalFeatureEditsResult getValueAsLocalFeatureEditsResult() { return as(); }
    public CoreRelationshipConstraintViolation getValueAsRelationshipConstraintViolation() { return as(); }
    public CoreIdentifyLayerResult getValueAsIdentifyLayerResult() { return as(); }
    public CoreIdentifyGraphicsOverlayResult getValueAsIdentifyGraphicsOverlayResult() { return as(); }
    public CoreRouteResult getValueAsRouteResult() { return as(); }
    public CoreRouteParameters getValueAsRouteParameters() { return as(); }
    public CoreServiceAreaResult getValueAsServiceAreaResult() { return as(); }
    public CoreServiceAreaParameters getValueAsServiceAreaParameters() { return as(); }
    public CoreTokenCredential getValueAsTokenCredential() { return as(); }
    public CoreTokenInfo getValueAsTokenInfo() { return as(); }
    public CoreSnapRules getValueAsSnapRules() { return as(); }
    public CoreUtilityNetworkState getValueAsUtilityNetworkState() { return as(); }
    public CoreSyncGeodatabaseParameters getValueAsSyncGeodatabaseParameters() { return as(); }
    public CoreGenerateGeodatabaseParameters getValueAsGenerateGeodatabaseParameters() { return as(); }
    public CoreGenerateOfflineMapParameters getValueAsGenerateOfflineMapParameters() { return as(); }
    public CoreGenerateOfflineMapParameterOverrides getValueAsGenerateOfflineMapParameterOverrides() { return as(); }
    public CoreDownloadPreplannedOfflineMapParameters getValueAsDownloadPreplannedOfflineMapParameters() { return as(); }
    public CoreOfflineMapCapabilities getValueAsOfflineMapCapabilities() { return as(); }
    public CoreGeoprocessingParameters getValueAsGeoprocessingParameters() { return as(); }
    public CoreExportTileCacheParameters getValueAsExportTileCacheParameters() { return as(); }
    public CoreDynamicEntityQueryResult getValueAsDynamicEntityQueryResult() { return as(); }
    public CoreArcadeEvaluationResult getValueAsArcadeEvaluationResult() { return as(); }
}
