package com.sytenix.data

import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreOGCFeatureCollectionTable
import com.sytenix.internal.platformextensions.createCoreVector
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.layers.OgcFeatureCollectionInfo

import java.util.concurrent.CancellationException

/**
 * An OGC Feature Collection Table contains features from an OGC Features API service.
 *
 * An OGC feature collection table is associated with a single feature collection (i.e. a layer),
 * from which its geometry type and spatial reference is derived.
 * An OGC feature collection may be storing map or scene features or tabular data (i.e. attribute values only).
 */
public class OgcFeatureCollectionTable internal constructor(
    /**
     * The underlying core table.
     */
    internal val coreOgcFeatureCollectionTable: CoreOGCFeatureCollectionTable,
    addToCache: Boolean
) : FeatureTable(coreOgcFeatureCollectionTable, false) {

    /**
     * Holds the info that featureCollectionInfo returns. It is set by the info constructor, or
     * filled from the core table on first read.
     */
    private var _featureCollectionInfo: OgcFeatureCollectionInfo? = null

    init {
        if (addToCache) {
            // Registers this wrapper against its core table so that Factory hands back this same
            // instance for it. Instances built by Factory pass their own flag here.
            Factory.cache(coreOgcFeatureCollectionTable, this)
        }
    }

    /**
     * Constructs an OGC Feature Collection Table from feature collection info.
     *
     * @param featureCollectionInfo the feature collection info
     */
    public constructor(
        featureCollectionInfo: OgcFeatureCollectionInfo
    ) : this(
        coreOgcFeatureCollectionTable = CoreOGCFeatureCollectionTable(
            featureCollectionInfo.coreOgcFeatureCollectionInfo
        ),
        addToCache = true
    ) {
        // Keeps the caller's own info instance, so the getter returns that object instead of
        // converting the core table's info.
        _featureCollectionInfo = featureCollectionInfo
    }

    /**
     * Constructs an OGC Feature Collection Table from a URL and collection ID.
     *
     * @param url the URL
     * @param collectionId the collection ID
     */
    public constructor(
        url: String,
        collectionId: String
    ) : this(
        coreOgcFeatureCollectionTable = CoreOGCFeatureCollectionTable(
            url,
            collectionId
        ),
        addToCache = true
    )

    /**
     * The OGC feature collection info associated with this table.
     */
    public val featureCollectionInfo: OgcFeatureCollectionInfo?
        get() {
            if (_featureCollectionInfo != null) {
                return _featureCollectionInfo
            } else {
                // If the conversion yields null, the field stays null and the next read tries the
                // conversion again.
                _featureCollectionInfo = OgcFeatureCollectionInfo.Factory.convertToPublic(
                    coreOgcFeatureCollectionTable.featureCollectionInfo
                )
                return _featureCollectionInfo
            }
        }

    /**
     * The feature request mode used by the table.
     */
    public var featureRequestMode: FeatureRequestMode
        get() {
            // Converted on every read. Nothing is stored locally, so a value set through the
            // setter is read back from the core table.
            return FeatureRequestMode.Factory.convertToPublic(
                coreOgcFeatureCollectionTable.featureRequestMode
            )
        }
        set(value) {
            coreOgcFeatureCollectionTable.setFeatureRequestMode(value.coreFeatureRequestMode)
        }

    /**
     * The URL of the service.
     */
    public val url: String
        get() {
            return coreOgcFeatureCollectionTable.url
        }

    /**
     * Populates the feature table given query parameters.
     *
     * @param parameters query criteria
     * @param clearCache whether the feature table cache should be cleared before adding new features
     * @param outFields list of fields to query for the features. Empty when no out fields are specified
     * @return result object containing the table of features
     */
    @Deprecated(
        level = DeprecationLevel.HIDDEN,
        message = "Deprecation added for backwards compatibility. Use populateFromService with queryLanguage instead."
    )
    /**
     * DeprecationLevel.HIDDEN makes this overload uncallable from source, so three-argument calls
     * resolve to the overload that takes queryLanguage.
     */
    public suspend fun populateFromService(
        parameters: QueryParameters?,
        clearCache: Boolean,
        outFields: Iterable<String> = emptyList()
    ): Result<FeatureQueryResult> {
        return runCatching {
            val task = coreOgcFeatureCollectionTable.populateFromService(
                parameters?.coreQueryParameters,
                clearCache,
                outFields.createCoreVector(CoreElementType.STRING)
            )
            (CoreTaskWrapper.Factory.convertToPublic(task)!! as CoreTaskWrapper)
                .await { coreElement ->
                    FeatureQueryResult.Factory.convertToPublic(coreElement.valueAsFeatureQueryResult)!!
                }
        }.onFailure {
            // Cancellation propagates instead of being wrapped in the result.
            if (it is CancellationException) throw it
        }
    }

    /**
     * Populates the feature table given query parameters.
     *
     * If [queryLanguage] is not null, the query is specified in that language.
     *
     * @param parameters query criteria
     * @param clearCache whether the feature table cache should be cleared before adding new features
     * @param outFields list of fields to query for the features. Empty when no out fields are specified
     * @param queryLanguage query language this query is specified in
     * @return result object containing the table of features
     */
    public suspend fun populateFromService(
        parameters: QueryParameters?,
        clearCache: Boolean,
        outFields: Iterable<String> = emptyList(),
        queryLanguage: String? = null,
    ): Result<FeatureQueryResult> {
        // Failures from the core call, including the !! checks on the task and the result, are
        // returned as a failed Result rather than thrown.
        return runCatching {
            // A null queryLanguage takes the plain core call, which behaves the same as the hidden
            // overload.
            val task = if (queryLanguage == null) {
                coreOgcFeatureCollectionTable.populateFromService(
                    parameters?.coreQueryParameters,
                    clearCache,
                    outFields.createCoreVector(CoreElementType.STRING)
                )
            } else {
                coreOgcFeatureCollectionTable.populateFromServiceWithQueryLanguage(
                    parameters?.coreQueryParameters,
                    clearCache,
                    outFields.createCoreVector(CoreElementType.STRING),
                    queryLanguage
                )
            }
            (CoreTaskWrapper.Factory.convertToPublic(task)!! as CoreTaskWrapper)
                .await { coreElement ->
                    FeatureQueryResult.Factory.convertToPublic(coreElement.valueAsFeatureQueryResult)!!
                }
        }.onFailure {
            // Cancellation propagates instead of being wrapped in the result.
            if (it is CancellationException) throw it
        }
    }

    /**
     * Builds a wrapper for a core table and passes the cache flag straight to the primary
     * constructor.
     */
    public object Factory : WrapperCachingFactory<CoreOGCFeatureCollectionTable, OgcFeatureCollectionTable>(
        { coreOgcFeatureCollectionTable, addToCache ->
            OgcFeatureCollectionTable(coreOgcFeatureCollectionTable, addToCache)
        }
    )
}
