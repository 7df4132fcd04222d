package com.sytenix.data

import com.sytenix.ApiKeyResource
import com.sytenix.ApiKeyResourceImpl
import com.sytenix.arcgisservices.RelationshipInfo
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CorePortalItem
import com.sytenix.internal.jni.CoreServiceFeatureTable
import com.sytenix.internal.platformextensions.createCoreVector
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.PortalItem
import java.util.concurrent.CancellationException

/** Contains a collection of features referenced by the ArcGIS feature service. It also acts as a feature
 * service client proxy to better support access to the feature service layer to perform operations such as:
 *
 * Query features (populateFromService)
 * Apply edits to the features (applyEdits)
 */
public class ServiceFeatureTable internal constructor(
    coreServiceFeatureTable: CoreServiceFeatureTable,
    addToCache: Boolean
) : ArcGISFeatureTable(
    coreArcGISFeatureTable = coreServiceFeatureTable
), ApiKeyResource by ApiKeyResourceImpl(coreServiceFeatureTable) {

    /**
     * This constructor takes in an ArcGIS service [portalItem] type.
     * This will typically be a feature service, containing a collection of tables (layers).
     */
    public constructor(portalItem: PortalItem) : this(CoreServiceFeatureTable(portalItem.coreItem), true)

    /**
     * This constructor takes in an ArcGIS service [portalItem] type as well as [layerId].
     * This will typically be a feature service. ArcGIS *services* contain a collection of tables (layers).
     * A *table* is a reference for a layer ID in the collection of layers (tables) in the service.
     */
    public constructor(portalItem: PortalItem, layerId: Long) : this(
        CoreServiceFeatureTable(
            portalItem.coreItem,
            layerId
        ), true
    )

    /**
     * Creates a relationship table between the given [table] and [relationshipInfo].
     *
     * @param table the table to create a relationship within.
     * @param relationshipInfo the relationship information.
     */
    public constructor(
        table: ServiceFeatureTable,
        relationshipInfo: RelationshipInfo
     ) : this(
        CoreServiceFeatureTable(
            table.coreServiceFeatureTable,
            relationshipInfo.coreRelationshipInfo
        ), true
    )

    /**
     * This constructor takes in an ArcGIS service [uri]. This will typically be a
     * feature service. The URI of a service may have the following format:
     * .../FeatureServer/{layerId} (or /MapServer/{layerId}).
     */
    public constructor(uri: String) : this(CoreServiceFeatureTable(uri), true)

    /**
     * Pushes changes that have been made locally to the feature service.
     *
     * @returns The [FeatureEditResult]s from the feature service associated with the feature table.
     * Individual results should be checked for individual edit errors.
     */
    public suspend fun applyEdits(): Result<List<FeatureEditResult>> = runCatching<List<FeatureEditResult>> {
        // convertToPublic returns a nullable value. The !! turns a null into a
        // NullPointerException, which runCatching then reports as a failed Result. The onFailure
        // that follows rethrows CancellationException, so a cancelled coroutine is cancelled
        // instead of receiving a failure value.
        val wrapper = CoreTaskWrapper.Factory.convertToPublic(coreServiceFeatureTable.applyEdits())!!
        // The core task yields an array element, and it is converted element by element into the
        // public result list.
        wrapper.await { coreElement -> coreElement.valueAsArray.convertToPublic() }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Tells the cache to clear.
     *
     * @param keepLocalEdits If false, all local edits will be discarded.
     * Otherwise, the local edited features will remain in the cache.
     */
    public fun clearCache(keepLocalEdits: Boolean) {
        coreServiceFeatureTable.clearCache(keepLocalEdits)
    }

    /**
     * Loads or refreshes the attributes of the given [features].
     *
     * @param features The features to be loaded.
     */
    public suspend fun loadOrRefreshFeatures(
        features: Iterable<Feature>
    ): Result<Unit> = runCatching<Unit> {
        // The features are packed into a core vector typed FEATURE before the call. Only their
        // core counterparts reach the service.
        val wrapper = CoreTaskWrapper.Factory.convertToPublic(
            coreServiceFeatureTable.loadOrRefreshFeatures(features.createCoreVector(CoreElementType.FEATURE))
        )!!
        // No converter is passed, so only completion or failure matters and the Result carries
        // Unit.
        wrapper.await()
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Populates the service feature table with features from a feature service query,
     * specified by the given [parameters] (see the [QueryParameters] documentation for more details). The
     * features that match the query are added to the table and the result is returned.
     * The [clearCache] flag specifies if the cached features should be cleared.
     * The [outFields] parameter specifies out fields to request.
     *
     * @param parameters The query parameters.
     * @param clearCache If true the cached features will be cleared.
     * @param outFields The out fields.
     */
    public suspend fun populateFromService(
        parameters: QueryParameters,
        clearCache: Boolean,
        outFields: Iterable<String>
    ): Result<FeatureQueryResult> = runCatching<FeatureQueryResult> {
        // The out field names travel as a core vector of STRING elements. clearCache is passed
        // through unchanged.
        val wrapper = CoreTaskWrapper.Factory.convertToPublic(
            coreServiceFeatureTable.populateFromService(
                parameters.coreQueryParameters,
                clearCache,
                outFields.createCoreVector(CoreElementType.STRING)
            )
        )!!
        // A null query result from the core element fails this call through the !! below, in the
        // same way as a null wrapper.
        wrapper.await { coreElement ->
            FeatureQueryResult.Factory.convertToPublic(coreElement.valueAsFeatureQueryResult)!!
        }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns information about features that match the specified query.
     *
     * @param parameters The query parameters.
     * @param queryFeatureFields Whether queries return all or no fields of the features.
     */
    public suspend fun queryFeatures(
        parameters: QueryParameters,
        queryFeatureFields: QueryFeatureFields
    ): Result<FeatureQueryResult> = runCatching<FeatureQueryResult> {
        // Same task pattern as populateFromService, but this calls the core method that takes
        // field options.
        val wrapper = CoreTaskWrapper.Factory.convertToPublic(
            coreServiceFeatureTable.queryFeaturesWithFieldOptions(
                parameters.coreQueryParameters,
                queryFeatureFields.coreQueryFeatureFields
            )
        )!!
        wrapper.await { coreElement ->
            FeatureQueryResult.Factory.convertToPublic(coreElement.valueAsFeatureQueryResult)!!
        }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns information about features in this table that are related to the given [feature].
     *
     * @param feature The related parent feature.
     * @param parameters The query parameters.
     * @param queryFeatureFields QueryFeatureFields options when requesting the related features.
     */
    public suspend fun queryRelatedFeatures(
        feature: ArcGISFeature,
        parameters: RelatedQueryParameters,
        queryFeatureFields: QueryFeatureFields
    ): Result<List<RelatedFeatureQueryResult>> = runCatching<List<RelatedFeatureQueryResult>> {
        val wrapper = CoreTaskWrapper.Factory.convertToPublic(
            coreServiceFeatureTable.queryRelatedFeaturesWithFieldOptions(
                feature.coreArcGISFeature,
                parameters.coreRelatedQueryParameters,
                queryFeatureFields.coreQueryFeatureFields
            )
        )!!
        // Each related result in the returned array becomes one list entry.
        wrapper.await { coreElement -> coreElement.valueAsArray.convertToPublic() }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Specifies the maximum number of tiles that are added to the given [QueryParameters]
     * geometry envelope when applying spatial filters with a tile template.
     */
    public var bufferFactor: Double
        get() = coreServiceFeatureTable.bufferFactor
        set(value) {
            // No value is held on the Kotlin side. Every read and write goes straight to the core
            // table.
            coreServiceFeatureTable.bufferFactor = value
        }

    /**
     * Returns a [PortalItem] for the [ServiceFeatureTable]
     * if it was created with a [PortalItem] or from a service loaded from a [PortalItem].
     */
    private var _portalItem: PortalItem? = null
    /**
     * Only a non-null wrapper is kept. When the core item is absent, or is not a CorePortalItem,
     * each read asks the core table again, so an item that appears later is still picked up.
     */
    public val portalItem: PortalItem? get() {
        return _portalItem
            ?: PortalItem.Factory.convertToPublic(coreServiceFeatureTable.item as? CorePortalItem)?.also {
                _portalItem = it
            }
    }

    /**
     * The geodatabase version of the feature service that this service feature table references.
     */
    public var geodatabaseVersion: String
        get() = coreServiceFeatureTable.geodatabaseVersion
        set(value) {
            coreServiceFeatureTable.geodatabaseVersion = value
        }

    /**
     * The SQL expression used by the database to filter features in the table.
     */
    public var definitionExpression: String
        get() = coreServiceFeatureTable.definitionExpression
        set(value) {
            coreServiceFeatureTable.definitionExpression = value
        }

    /**
     * Defines the request mode. This value controls how the table retrieves and
     * requests features.
     */
    public var featureRequestMode: FeatureRequestMode
        get() = FeatureRequestMode.Factory.convertToPublic(coreServiceFeatureTable.featureRequestMode)
        set(value) {
            // Reads and writes map between the public enum and the core enum in both directions.
            coreServiceFeatureTable.featureRequestMode = value.coreFeatureRequestMode
        }

    /**
     * A reference to the service geodatabase this feature table belongs to, if any.
     */
    private var _serviceGeodatabase: ServiceGeodatabase? = null
    /**
     * Same lazy pattern as portalItem. A null geodatabase is never stored, so each read rechecks
     * the core table until one exists.
     */
    public val serviceGeodatabase: ServiceGeodatabase? get() {
        return _serviceGeodatabase
            ?: ServiceGeodatabase.Factory.convertToPublic(coreServiceFeatureTable.serviceGeodatabase)?.also {
                _serviceGeodatabase = it
            }
    }

    /**
     * Sets the username to be set in the edit metadata properties of [ArcGISFeature].
     */
    internal fun setUsername(username: String) {
        // Internal only. The value goes to the core table, which uses it for edit metadata on
        // features.
        coreServiceFeatureTable.setUsername(username)
    }

    /**
     * Undoes local edits made to the feature table.
     * Use [clearCache] to remove features from the table.
     */
    public suspend fun undoLocalEdits(): Result<Unit> = runCatching<Unit> {
        // Only local edits are undone. Features already cached stay until clearCache is called.
        val wrapper = CoreTaskWrapper.Factory.convertToPublic(coreServiceFeatureTable.undoLocalEdits())!!
        wrapper.await()
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * URI of the table (feature service URI + layer ID).
     */
    public val uri: String?
        get() = coreServiceFeatureTable.uri

    /**
     * Maps core instances to their public wrappers. The constructor reference it receives takes
     * the core instance and the addToCache flag.
     */
    internal object Factory :
        WrapperCachingFactory<CoreServiceFeatureTable, ServiceFeatureTable>(::ServiceFeatureTable)

    /** Internal accessor for the core instance backing this Kotlin Wrapper.
     *
     */
    internal val coreServiceFeatureTable: CoreServiceFeatureTable
        get() = internalCoreServiceFeatureTable

    /**
     *  Internal storage for the core instance backing this Kotlin Wrapper.
     *
     */
    private val internalCoreServiceFeatureTable: CoreServiceFeatureTable = coreServiceFeatureTable

    /**
     * Inside init, coreServiceFeatureTable is the constructor parameter, which shadows the
     * property of the same name. Every public constructor passes true, so the wrapper it builds is
     * registered with Factory under its new core instance.
     */
    init {
        // The registration runs after the superclass constructor and the field initializer above.
        // At that point this wrapper is fully built when it is handed to the cache.
        if (addToCache) Factory.cache(coreServiceFeatureTable, this)
    }

}
