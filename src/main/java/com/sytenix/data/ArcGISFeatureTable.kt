package com.sytenix.data

import com.sytenix.LoadStatus
import com.sytenix.arcgisservices.ArcGISFeatureLayerInfo
import com.sytenix.arcgisservices.RelationshipInfo
import com.sytenix.geometry.Geometry
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.JsonNullElementConverter
import com.sytenix.internal.collections.MutableDictionaryImpl
import com.sytenix.internal.collections.MutableListImpl
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.coreextensions.convertToPublic
import com.sytenix.internal.jni.CoreArcGISFeatureTable
import com.sytenix.mapping.featureforms.FeatureFormSource
import com.sytenix.mapping.featureforms.FeatureFormSourceImpl

import java.util.concurrent.CancellationException

/**
 * An ArcGIS-specific [FeatureTable] that gives access to the fields and features of an
 * ArcGIS feature dataset.
 */
public sealed class ArcGISFeatureTable(
    internal val coreArcGISFeatureTable: CoreArcGISFeatureTable
) : FeatureTable(coreArcGISFeatureTable, false),
    FeatureFormSource by FeatureFormSourceImpl(coreArcGISFeatureTable) {

    /**
     * The contingent values definition for the dataset.
     */
    public val contingentValuesDefinition: ContingentValuesDefinition
        get() =
            _contingentValuesDefinition
                ?: ContingentValuesDefinition.Factory
                    .convertToPublic(coreArcGISFeatureTable.contingentValuesDefinition)!!
                    .also { _contingentValuesDefinition = it }
    /**
     * Filled on the first read and returned unchanged afterwards. The `!!` means a null conversion
     * result throws NullPointerException from the getter instead of being cached.
     */
    private var _contingentValuesDefinition: ContingentValuesDefinition? = null

    /**
     * The default subtype code.
     *
     * If no default subtype code is available, `null` is returned.
     */
    public val defaultSubtypeCode: Any?
        get() =
            _defaultSubtypeCode
                ?: (coreArcGISFeatureTable.defaultSubtypeCode?.convertToPublic())
                    .also { _defaultSubtypeCode = it }
    /**
     * A null code is never cached, because `?:` treats a cached null as absent, so a table with no
     * default subtype code asks the core table again on every read. Once a non-null code is
     * cached, later reads return it without asking the core table.
     */
    private var _defaultSubtypeCode: Any? = null

    /**
     * List of editable attribute fields for the dataset.
     */
    public val editableAttributeFields: List<Field>
        get() = coreArcGISFeatureTable.editableAttributeFields.convertToPublic()

    /**
     * The collection of possible FeatureSubtypes for this table.
     */
    public val featureSubtypes: List<FeatureSubtype>
        get() = coreArcGISFeatureTable.featureSubtypes.convertToPublic()

    /**
     * The featureTemplates of the table.
     */
    public val featureTemplates: List<FeatureTemplate>
        get() = coreArcGISFeatureTable.featureTemplates.convertToPublic()

    /**
     * The collection of possible FeatureTypes for this table.
     */
    public val featureTypes: List<FeatureType>
        get() = coreArcGISFeatureTable.featureTypes.convertToPublic()


    /**
     * The name of the field that contains global IDs.
     */
    public val globalIdField: String
        get() = coreArcGISFeatureTable.globalIdField

    /**
     * Indicates if table has attachments.
     */
    public val hasAttachments: Boolean
        get() = coreArcGISFeatureTable.hasAttachments

    /**
     * Layer information for the table, or `null`.
     */
    public val layerInfo: ArcGISFeatureLayerInfo?
        get() =
            _layerInfo
                ?: ArcGISFeatureLayerInfo.Factory.convertToPublic(coreArcGISFeatureTable.layerInfo)
                    .also { _layerInfo = it }
    /**
     * Only a non-null result is cached, so while conversion yields null every read converts again.
     * After the first non-null value, later reads return that cached object.
     */
    private var _layerInfo: ArcGISFeatureLayerInfo? = null

    /**
     * The name of the field that contains object IDs.
     */
    public val objectIdField: String
        get() = coreArcGISFeatureTable.objectIdField

    /**
     * The layer ID of the table in its service.
     */
    public val serviceLayerId: Long
        get() = coreArcGISFeatureTable.serviceLayerId.toLong()

    /**
     * The name of the field that contains the subtype code.
     */
    public val subtypeField: String
        get() = coreArcGISFeatureTable.subtypeField

    /**
     * The subtype subtables of this feature table.
     */
    public val subtypeSubtables: List<SubtypeSubtable>
        get() {
            // The wrapper is built once, and every later read returns the same instance. The add
            // and remove methods cast this instance to MutableList, so their edits reach the list
            // that callers already hold.
            if (!this::_subtypeSubtables.isInitialized) {
                _subtypeSubtables = coreArcGISFeatureTable.subtypeSubtables.convertToPublic()
            }
            return _subtypeSubtables
        }

    /**
     * The collection of SubtypeSubtables.
     */
    private lateinit var _subtypeSubtables: MutableListImpl<SubtypeSubtable>

    /**
     * Name of field that contains the type ID.
     */
    public val typeIdField: String
        get() = coreArcGISFeatureTable.typeIdField

    /**
     * Indicates whether to use advanced symbology when handling the `PictureMarkerSymbol` class on
     * `GeoElement` symbols.
     */
    public var useAdvancedSymbology: Boolean
        get() = coreArcGISFeatureTable.useAdvancedSymbology
        set(value) {
            // Nothing is cached here. The getter reads the core table each time, so it always
            // reflects the last value set.
            coreArcGISFeatureTable.useAdvancedSymbology = value
        }


    /**
     * Username used to query the data entity.
     */
    public val username: String
        get() = coreArcGISFeatureTable.username

    /**
     * Unknown JSON from the feature service.
     */
    public val unknownJson: Map<String, Any?>
        get() {
            // Built once with JsonNullElementConverter and then reused, so later reads return the
            // same map instance.
            if (!this::_unknownJson.isInitialized) {
                _unknownJson = coreArcGISFeatureTable.unknownJSON.convertToPublic(JsonNullElementConverter())
            }
            return _unknownJson
        }
    private lateinit var _unknownJson: MutableDictionaryImpl<String, Any?>

    /**
     * Unsupported JSON from the feature service.
     */
    public val unsupportedJson: Map<String, Any?>
        get() {
            // Cached the same way as unknownJson, with a single conversion on the first read.
            if (!this::_unsupportedJson.isInitialized) {
                _unsupportedJson = coreArcGISFeatureTable.unsupportedJSON.convertToPublic(JsonNullElementConverter())
            }
            return _unsupportedJson
        }
    private lateinit var _unsupportedJson: MutableDictionaryImpl<String, Any?>

    /**
     * Creates a feature with the given [featureSubtype] and [geometry].
     *
     * You must call [addFeature][FeatureTable.addFeatureAttributes] to add the newly created
     * object to the feature table.
     */
    public fun createFeature(featureSubtype: FeatureSubtype, geometry: Geometry? = null): ArcGISFeature =
        ArcGISFeature.Factory.convertToPublic(
            coreArcGISFeatureTable
                .createFeatureWithSubtypeAndGeometry(featureSubtype.coreFeatureSubtype, geometry?.coreGeometry)
        )!!

    /**
     * Creates a feature with the given [featureTemplate] and [geometry].
     *
     * You must call [addFeature][FeatureTable.addFeatureAttributes] to add the newly created
     * object to the feature table.
     */
    public fun createFeature(featureTemplate: FeatureTemplate, geometry: Geometry? = null): ArcGISFeature =
        ArcGISFeature.Factory.convertToPublic(
            coreArcGISFeatureTable
                .createFeatureWithTemplateAndGeometry(featureTemplate.coreFeatureTemplate, geometry?.coreGeometry)
        )!!


    /**
     * Creates a feature from the given [featureType] and [geometry].
     *
     * You must call [addFeature][FeatureTable.addFeatureAttributes] to add the newly created
     * object to the feature table.
     */
    public fun createFeature(featureType: FeatureType, geometry: Geometry? = null): ArcGISFeature =
        ArcGISFeature.Factory.convertToPublic(
            coreArcGISFeatureTable
                .createFeatureWithTypeAndGeometry(featureType.coreFeatureType, geometry?.coreGeometry)
        )!!

    /**
     * Returns the features that have been added to this FeatureTable.
     */
    public suspend fun getAddedFeatures(): Result<FeatureQueryResult> = runCatching {
        // runCatching also catches coroutine cancellation, which is why onFailure has to rethrow
        // it. A null wrapper or a null converted result fails the `!!` and is returned as a failed
        // Result.
        CoreTaskWrapper.Factory.convertToPublic(coreArcGISFeatureTable.getAddedFeatures())!!
            .await {
                FeatureQueryResult.Factory.convertToPublic(it.valueAsFeatureQueryResult)!!
            }
    }.onFailure {
        // Cancellation is rethrown instead of being returned as a failure.
        if (it is CancellationException) throw it
    }

    /**
     * Returns the count of features that have been added to this FeatureTable.
     */
    public suspend fun getAddedFeaturesCount(): Result<Long> = runCatching {
        // Same pattern as getAddedFeatures: a failure becomes a failed Result, but cancellation is
        // rethrown.
        CoreTaskWrapper.Factory.convertToPublic(coreArcGISFeatureTable.getAddedFeaturesCount())!!
            .await { element -> element.valueAsInt64 }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns the contingent values result for a [feature] with regards to the specified [field],
     * or `null` if it can't be obtained.
     */
    public fun getContingentValuesOrNull(feature: ArcGISFeature, field: String): ContingentValuesResult? =
        runCatching {
            // This method is not suspending, so every failure, including a null conversion caught
            // by `!!`, is returned as null.
            ContingentValuesResult.Factory.convertToPublic(
                coreArcGISFeatureTable.getContingentValues(feature.coreArcGISFeature, field)
            )!!
        }.getOrNull()

    /**
     * Returns the features that have been deleted from this FeatureTable.
     */
    public suspend fun getDeletedFeatures(): Result<FeatureQueryResult> = runCatching {
        // Cancellation propagates, and any other exception, including a null conversion result,
        // becomes a failed Result.
        CoreTaskWrapper.Factory.convertToPublic(coreArcGISFeatureTable.getDeletedFeatures())!!
            .await {
                FeatureQueryResult.Factory.convertToPublic(it.valueAsFeatureQueryResult)!!
            }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns the count of features that have been deleted from this FeatureTable.
     */
    public suspend fun getDeletedFeaturesCount(): Result<Long> = runCatching {
        // The count is read with valueAsInt64, as are the other edit-count methods.
        CoreTaskWrapper.Factory.convertToPublic(coreArcGISFeatureTable.getDeletedFeaturesCount())!!
            .await { element -> element.valueAsInt64 }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns the local edits made to this table.
     */
    public suspend fun getLocalEdits(): Result<LocalFeatureEditsResult> = runCatching {
        // A null local-edits result fails the `!!` and is returned as a failure, not as null.
        CoreTaskWrapper.Factory.convertToPublic(coreArcGISFeatureTable.getLocalEdits())!!
            .await {
                LocalFeatureEditsResult.Factory.convertToPublic(it.valueAsLocalFeatureEditsResult)!!
            }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns the number of local edits made to this table.
     */
    public suspend fun getLocalEditsCount(): Result<Long> = runCatching {
        CoreTaskWrapper.Factory.convertToPublic(coreArcGISFeatureTable.getLocalEditsCount())!!
            .await { element -> element.valueAsInt64 }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * The tables related to this table.
     */
    public val relatedTables: List<ArcGISFeatureTable>
        get() = coreArcGISFeatureTable.relatedTables.convertToPublic()

    /**
     * Returns the features that have been updated in this FeatureTable.
     */
    public suspend fun getUpdatedFeatures(): Result<FeatureQueryResult> = runCatching {
        // Follows the same failure and cancellation rules as getAddedFeatures.
        CoreTaskWrapper.Factory.convertToPublic(coreArcGISFeatureTable.getUpdatedFeatures())!!
            .await {
                FeatureQueryResult.Factory.convertToPublic(it.valueAsFeatureQueryResult)!!
            }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns the count of features that have been updated in this FeatureTable.
     */
    public suspend fun getUpdatedFeaturesCount(): Result<Long> = runCatching {
        // Follows the same rules as the other edit counts, with the count read as valueAsInt64.
        CoreTaskWrapper.Factory.convertToPublic(coreArcGISFeatureTable.getUpdatedFeaturesCount())!!
            .await { element -> element.valueAsInt64 }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns true if there are current edits to the [ArcGISFeatureTable].
     */
    public fun hasLocalEdits(): Boolean = coreArcGISFeatureTable.hasLocalEdits()

    /**
     * Returns the related tables for [relationshipInfo], or an empty list if they can't be
     * retrieved.
     */
    public fun tryGetRelatedTables(relationshipInfo: RelationshipInfo): List<ArcGISFeatureTable> =
        runCatching {
            // Every failure is returned as an empty list, so an empty result can't be told apart
            // from a relationship with no related tables.
            coreArcGISFeatureTable
                .getRelatedTablesWithRelationshipInfo(relationshipInfo.coreRelationshipInfo).convertToPublic()
        }.getOrElse { emptyList() }

    /**
     * Validates the [feature] against the contingent constraints and returns the constraint
     * violations.
     */
    public fun validateContingencyConstraints(
        feature: ArcGISFeature
    ): List<ContingencyConstraintViolation> = coreArcGISFeatureTable
        .validateContingencyConstraints(feature.coreArcGISFeature).convertToPublic()

    /**
     * Validates the relationship constraints of the [feature].
     */
    public suspend fun validateRelationshipConstraints(
        feature: ArcGISFeature
    ): Result<RelationshipConstraintViolation> = runCatching {
        // Unlike the other query methods, the converted violation has no `!!` applied inside
        // await. Cancellation is still rethrown and not returned as a failure.
        CoreTaskWrapper.Factory.convertToPublic(
            coreArcGISFeatureTable.validateRelationshipConstraintsAsync(feature.coreArcGISFeature)
        )!!
            .await {
                RelationshipConstraintViolation.Factory.convertToPublic(it.valueAsRelationshipConstraintViolation)
            }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Queries for the number of related features for a given [feature]. If you need the actual
     * features rather than their count, refer to [queryRelatedFeatures].
     *
     * @param feature The [ArcGISFeature] from which to query.
     * @param parameters The [RelatedQueryParameters] to filter and customize the query.
     */
    public suspend fun queryRelatedFeatureCount(
        feature: ArcGISFeature,
        parameters: RelatedQueryParameters? = null
    ): Result<Long> = runCatching {
        // When parameters is null, the core overload without parameters is called rather than a
        // default parameters object. Both branches read the count as valueAsUInt64, while the
        // other count methods read valueAsInt64.
        if (parameters != null) {
            CoreTaskWrapper.Factory.convertToPublic(
                coreArcGISFeatureTable.queryRelatedFeatureCountWithParameters(
                    feature.coreArcGISFeature, parameters.coreRelatedQueryParameters
                )
            )!!.await { element ->
                element.valueAsUInt64
            }
        } else {
            CoreTaskWrapper.Factory.convertToPublic(
                coreArcGISFeatureTable.queryRelatedFeatureCount(feature.coreArcGISFeature)
            )!!
                .await { element ->
                    element.valueAsUInt64
                }
        }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Queries for the related features of a given [feature]. If you only need the count of
     * related features, use [queryRelatedFeatureCount].
     *
     * @param feature The [ArcGISFeature] from which to query.
     * @param parameters The [RelatedQueryParameters] to filter and customize the query.
     */
    public suspend fun queryRelatedFeatures(
        feature: ArcGISFeature,
        parameters: RelatedQueryParameters? = null
    ): Result<List<RelatedFeatureQueryResult>> = runCatching<List<RelatedFeatureQueryResult>> {
        // The explicit type argument gives both branches the same result type.
        if (parameters != null) {
            CoreTaskWrapper.Factory.convertToPublic(
                coreArcGISFeatureTable.queryRelatedFeaturesWithParameters(
                    feature.coreArcGISFeature, parameters.coreRelatedQueryParameters
                )
            )!!.await { element ->
                element.valueAsArray.convertToPublic()
            }
        } else {
            // Without parameters, the unparameterized core query is used, and its array result is
            // converted in the same way as in the other branch.
            CoreTaskWrapper.Factory.convertToPublic(
                coreArcGISFeatureTable.queryRelatedFeatures(feature.coreArcGISFeature)
            )!!
                .await { element ->
                    element.valueAsArray.convertToPublic()
                }
        }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Retrieves the FeatureTemplate with the provided [name], or `null` if it can't be found.
     *
     * @throws IllegalStateException if the table hasn't loaded.
     */
    public fun getFeatureTemplate(name: String): FeatureTemplate? {
        // The check sits outside runCatching, so calling this on an unloaded table throws
        // IllegalStateException instead of returning null.
        check(loadStatus.value == LoadStatus.Loaded)
        // Any failure in the lookup or conversion returns null, the same result as a name that
        // doesn't match.
        return runCatching {
            FeatureTemplate.Factory.convertToPublic(coreArcGISFeatureTable.getFeatureTemplate(name))
        }.getOrNull()
    }

    /**
     * Returns the feature type for the given [name] or `null`.
     *
     * Throws IllegalStateException if the table hasn't loaded.
     */
    public fun getFeatureType(name: String): FeatureType? {
        // As in getFeatureTemplate, the load check is outside runCatching, so an unloaded table
        // throws instead of returning null.
        check(loadStatus.value == LoadStatus.Loaded)
        return runCatching {
            FeatureType.Factory.convertToPublic(coreArcGISFeatureTable.getFeatureType(name))
        }.getOrNull()
    }

    /**
     * Adds a [SubtypeSubtable] to the [subtypeSubtables]
     * collection.
     */
    public fun addSubtypeSubtable(subtypeSubtable: SubtypeSubtable) {
        (subtypeSubtables as MutableList<SubtypeSubtable>).add(subtypeSubtable)
    }

    /**
     * Inserts a [SubtypeSubtable] at [index] to the [subtypeSubtables]
     * collection.
     */
    public fun addSubtypeSubtable(index: Int, subtypeSubtable: SubtypeSubtable) {
        (subtypeSubtables as MutableList<SubtypeSubtable>).add(index, subtypeSubtable)
    }

    /**
     * Removes a [SubtypeSubtable] at [index] from the [subtypeSubtables]
     * collection.
     */
    public fun removeSubtypeSubtableAt(index: Int): SubtypeSubtable {
        // Going through the getter creates the cached wrapper first if needed, so an edit made
        // before any read still lands in the instance that later reads return.
        return (subtypeSubtables as MutableList<SubtypeSubtable>).removeAt(index)
    }

    public object Factory : ArcGISFeatureTableFactory()
}
