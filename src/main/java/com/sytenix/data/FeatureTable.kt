package com.sytenix.data

import com.sytenix.LoadStatus
import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.geometry.Envelope
import com.sytenix.geometry.Geometry
import com.sytenix.geometry.GeometryType
import com.sytenix.geometry.SpatialReference
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreFeatureTable
import com.sytenix.internal.platformextensions.createCoreDictionary
import com.sytenix.internal.platformextensions.createCoreVector
import com.sytenix.mapping.layers.Layer
import com.sytenix.mapping.popup.PopupDefinition
import com.sytenix.mapping.popup.PopupSource
import com.sytenix.mapping.popup.PopupSourceImpl
import kotlinx.coroutines.CancellationException

/**
 * A feature table provides access to features.
 */
public sealed class FeatureTable
protected constructor(
    internal val coreFeatureTable: CoreFeatureTable,
    addToCache: Boolean
) : Loadable by LoadableImplWithCore(coreFeatureTable),
    PopupSource by PopupSourceImpl(coreFeatureTable) {

    // These back the layer and spatialReference getters and stay null until a non-null value has
    // been converted.
    private var _layer: Layer? = null
    private var _spatialReference: SpatialReference? = null

    // Conditional registration lets a caller that already handles caching construct the wrapper
    // without adding it twice.
    init {
        if (addToCache) {
            // This runs in the base init, before any subclass initializer, so Factory receives
            // this instance while subclass properties are still unassigned. The table is
            // registered only when addToCache is true.
            Factory.cache(coreFeatureTable, this)
        }
    }

    /**
     * A display name for the feature table.
     */
    public var displayName: String
        get() = coreFeatureTable.displayName
        set(value) {
            coreFeatureTable.displayName = value
        }

    /**
     * The extent of the [FeatureTable].
     */
    public val extent: Envelope?
        get() = Envelope.Factory.convertToPublic(coreFeatureTable.extent)

    /**
     * The [Field]s (columns) in the [FeatureTable].
     */
    public open val fields: List<Field>
        get() = coreFeatureTable.fields.convertToPublic()

    /**
     * Indicates if the [FeatureTable] has geometry in a supported format.
     */
    public val hasGeometry: Boolean
        get() = coreFeatureTable.hasGeometry

    /**
     * Indicates if the [FeatureTable] contains M values.
     */
    public val hasM: Boolean
        get() = coreFeatureTable.hasM

    /**
     * Indicates if the [FeatureTable] contains Z values.
     */
    public val hasZ: Boolean
        get() = coreFeatureTable.hasZ

    /**
     * The type of geometries in the feature table, for example, a table with type [GeometryType.Polygon] would contain [Polygon]s.
     */
    public open val geometryType: GeometryType
        get() = GeometryType.Factory.convertToPublic(coreFeatureTable.geometryType)

    /**
     * Indicates whether the table is editable.
     */
    public val isEditable: Boolean
        get() = coreFeatureTable.isEditable

    /**
     * The layer using the feature table.
     */
    public val layer: Layer?
        get() = _layer ?: run {
            // Only a non-null layer is stored, so a null result is looked up again on the next
            // read. Once stored, later changes to the core layer are not reflected here.
            Layer.Factory.convertToPublic(coreFeatureTable.layer).also { _layer = it }
        }

    /**
     * The number of features in the [FeatureTable].
     */
    public val numberOfFeatures: Long
        get() = coreFeatureTable.numberOfFeatures

    /**
     * The [FeatureTableType] of this FeatureTable
     */
    internal val objectType: FeatureTableType
        get() = FeatureTableType.Factory.convertToPublic(coreFeatureTable.objectType)

    /**
     * The [SpatialReference] of geometries in the [FeatureTable].
     */
    public open val spatialReference: SpatialReference?
        get() = _spatialReference ?: run {
            // The same memoisation applies here: the first non-null spatial reference is kept for
            // the lifetime of this object.
            SpatialReference.Factory.convertToPublic(coreFeatureTable.spatialReference).also { _spatialReference = it }
        }

    /**
     * The name of the [FeatureTable].
     */
    public val tableName: String
        get() = coreFeatureTable.tableName

    /**
     * Adds the [feature] to the [FeatureTable].
     */
    public suspend fun addFeature(feature: Feature): Result<Unit> {
        // runCatching would also catch CancellationException, so onFailure rethrows it and
        // coroutine cancellation still propagates. Every other failure, including a null task from
        // convertToPublic, is returned as a failed Result. The other suspend editing and query
        // methods follow the same pattern.
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureTable.addFeature(feature.coreFeature))!!.await()
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Adds the features in [features] to the [FeatureTable].
     */
    public suspend fun addFeatures(features: Iterable<Feature>): Result<Unit> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreFeatureTable.addFeatures(
                    features.createCoreVector(CoreElementType.FEATURE)
                )
            )!!.await()
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Indicates if features can be added to the [FeatureTable].
     */
    public fun canAdd(): Boolean {
        return coreFeatureTable.canAdd()
    }

    /**
     * Indicates if the [FeatureTable] can delete the [feature].
     */
    public fun canDelete(feature: Feature): Boolean {
        return coreFeatureTable.canDelete(feature.coreFeature)
    }

    /**
     * Indicates if the feature table supports editing of geometric attributes.
     */
    public fun canEditGeometry(): Boolean {
        return coreFeatureTable.canEditGeometry()
    }

    /**
     * Indicates if the [FeatureTable] can update the [feature].
     */
    public fun canUpdate(feature: Feature): Boolean {
        return coreFeatureTable.canUpdate(feature.coreFeature)
    }

    /**
     * Creates a new [Feature] for this table.
     * See also [createFeature] override with attributes parameter and geometry parameter.
     */
    public fun createFeature(): Feature {
        // This is not wrapped in runCatching, so a null core feature throws NullPointerException
        // directly to the caller.
        return Feature.Factory.convertToPublic(coreFeatureTable.createFeature())!!
    }

    /**
     * Creates a new [Feature] with the specified [geometry] and the specified [attributes] map.
     */
    public fun createFeature(attributes: Map<String, Any?>, geometry: Geometry?): Feature {
        // Attribute keys go across as strings and values as variants. A null geometry is passed
        // through as null.
        return Feature.Factory.convertToPublic(
            coreFeatureTable.createFeatureWithAttributes(
                attributes.createCoreDictionary(CoreElementType.STRING, CoreElementType.VARIANT),
                geometry?.coreGeometry
            )
        )!!
    }

    /**
     * Deletes the [feature] in the [FeatureTable].
     */
    public suspend fun deleteFeature(feature: Feature): Result<Unit> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureTable.deleteFeature(feature.coreFeature))!!.await()
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Deletes the [features] in the [FeatureTable].
     */
    public suspend fun deleteFeatures(features: Iterable<Feature>): Result<Unit> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreFeatureTable.deleteFeatures(
                    features.createCoreVector(CoreElementType.FEATURE)
                )
            )!!.await()
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Gets the feature [PopupDefinition] for the [feature] based on this feature table.
     */
    public fun getPopupDefinition(feature: Feature): PopupDefinition? {
        return PopupDefinition.Factory.convertToPublic(
            coreFeatureTable.getPopupDefinitionWithFeature(feature.coreFeature)
        )
    }

    /**
     * Executes the query specified by [queryParameters] and returns the total number of features.
     */
    public suspend fun queryFeatureCount(queryParameters: QueryParameters): Result<Long> {
        return runCatching {
            // The count arrives as the task's UInt64 value and is returned as a Long.
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureTable.queryFeatureCount(queryParameters.coreQueryParameters))!!
                .await { it.valueAsUInt64 }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Queries the [FeatureTable] for records that match the criteria in the query parameters.
     * @return a [FeatureQueryResult] specifying details about the features that matched the criteria.
     */
    public suspend fun queryFeatures(parameters: QueryParameters): Result<FeatureQueryResult> {
        return runCatching {
            // The !! inside the await transform throws when the core result is null, which makes
            // the returned Result a failure rather than a null value.
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureTable.queryFeatures(parameters.coreQueryParameters))!!
                .await { FeatureQueryResult.Factory.convertToPublic(it.valueAsFeatureQueryResult)!! }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Executes the query specified by [statisticsQueryParameters] and returns the results.
     * @return a [StatisticsQueryResult] containing the statistical results of the field or expression for all features which match the parameters.
     */
    public suspend fun queryStatistics(statisticsQueryParameters: StatisticsQueryParameters): Result<StatisticsQueryResult> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureTable.queryStatistics(statisticsQueryParameters.coreStatisticsQueryParameters))!!.await {
                StatisticsQueryResult.Factory.convertToPublic(it.valueAsStatisticsQueryResult)!!
            }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Updates the [feature] in the [FeatureTable].
     */
    public suspend fun updateFeature(feature: Feature): Result<Unit> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureTable.updateFeature(feature.coreFeature))!!.await()
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Updates the [features] in the [FeatureTable].
     */
    public suspend fun updateFeatures(features: Iterable<Feature>): Result<Unit> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureTable.updateFeatures(features.createCoreVector(CoreElementType.FEATURE)))!!.await()
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Gets the spatial extent, or bounding box, of all feature geometries in the table that match the specified criteria.
     */
    public suspend fun queryExtent(queryParameters: QueryParameters): Result<Envelope> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureTable.queryExtent(queryParameters.coreQueryParameters))!!.await {
                // A null geometry or one that is not an Envelope makes the cast throw, and
                // runCatching turns that into a failed Result.
                Geometry.Factory.convertToPublic(it.valueAsGeometry) as Envelope
            }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Get the [Field] instance associated with the given [fieldName] if one is found.
     * @return the [Field], or null if it cannot be obtained.
     * @throws IllegalStateException if the FeatureTable hasn't been loaded
     */
    public fun getField(
        fieldName: String
    ): Field? {
        // This throws IllegalStateException while the table is NotLoaded, Loading or FailedToLoad,
        // before any field lookup happens.
        check(loadStatus.value == LoadStatus.Loaded)
        // Any Throwable from the lookup or the conversion yields null. An unknown name and a core
        // error therefore look the same to the caller.
        return try {
            Field.Factory.convertToPublic(coreFeatureTable.getField(fieldName))
        } catch (e : Throwable) { null }
    }

    public object Factory : FeatureTableFactory()
}
