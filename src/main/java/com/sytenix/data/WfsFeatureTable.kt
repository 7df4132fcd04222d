package com.sytenix.data

import com.sytenix.geometry.SpatialReference
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreWFSFeatureTable
import com.sytenix.internal.platformextensions.createCoreVector
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.layers.OgcAxisOrder
import com.sytenix.mapping.layers.WfsLayerInfo

import java.util.concurrent.CancellationException

/**
 * A Web Feature Service (WFS) feature table.
 */
public class WfsFeatureTable internal constructor(
    internal val coreWfsFeatureTable: CoreWFSFeatureTable,
    addToCache: Boolean
) : FeatureTable(
    coreWfsFeatureTable,
    false
) {
    /**
     * Only instances built through the public constructors register themselves, so later
     * conversions of this same core table resolve to this wrapper rather than a new one.
     */
    init {
        if (addToCache) {
            Factory.cache(coreWfsFeatureTable, this)
        }
    }

    /**
     * Constructs a feature table using information from the [layerInfo].
     *
     * @param layerInfo The layer information from which the feature table is to be created. Cannot be null.
     */
    public constructor(layerInfo: WfsLayerInfo) : this(
        coreWfsFeatureTable = CoreWFSFeatureTable(layerInfo.coreWfsLayerInfo),
        addToCache = true
    ) {
        // Keep the caller's layer info so the layerInfo getter returns this same instance instead
        // of converting the core value again.
        _layerInfo = layerInfo
    }

    /**
     * Constructs a feature table using WFS feature table [url] and a [tableName].
     *
     * @param url The URL of the Web Feature Service (WFS). Cannot be null.
     * @param tableName The name of the table. Cannot be null.
     */
    public constructor(url: String, tableName: String) : this(
        coreWfsFeatureTable = CoreWFSFeatureTable(url, tableName),
        addToCache = true
    )

    /**
     * The order of the axis. See [OgcAxisOrder].
     */
    public var axisOrder: OgcAxisOrder
        get() = OgcAxisOrder.Factory.convertToPublic(coreWfsFeatureTable.axisOrder)
        set(value) {
            coreWfsFeatureTable.axisOrder = value.coreOgcAxisOrder
        }

    /**
     * The feature request mode of the feature table.
     */
    public var featureRequestMode: FeatureRequestMode
        get() = FeatureRequestMode.Factory.convertToPublic(coreWfsFeatureTable.featureRequestMode)
        set(value) {
            coreWfsFeatureTable.featureRequestMode = value.coreFeatureRequestMode
        }

    /**
     * The axis order of a spatial filter in this feature table. See [OgcAxisOrder].
     */
    public var filterAxisOrder: OgcAxisOrder
        get() = OgcAxisOrder.Factory.convertToPublic(coreWfsFeatureTable.filterAxisOrder)
        set(value) {
            coreWfsFeatureTable.filterAxisOrder = value.coreOgcAxisOrder
        }

    /**
     * Get the [WfsLayerInfo] for the WFS feature table type.
     */
    public val layerInfo: WfsLayerInfo
        get() = _layerInfo ?: WfsLayerInfo.Factory.convertToPublic(
            coreWfsFeatureTable.layerInfo
        ).also { _layerInfo = it }

    /**
     * Null until the getter first converts the core layer info or the layerInfo constructor sets
     * it. After that, the same wrapper is always returned.
     */
    private var _layerInfo: WfsLayerInfo? = null

    /**
     * The preferred Spatial Reference to use for querying the WFS feature table.
     */
    public var preferredSpatialReference: SpatialReference?
        get() = _preferredSpatialReference ?: SpatialReference.Factory.convertToPublic(
            coreWfsFeatureTable.preferredSpatialReference
        ).also { _preferredSpatialReference = it }
        set(value) {
            // Update the cached wrapper together with the core value so the getter returns the
            // object passed in. Setting null clears the cache, so the next read converts from the
            // core table again.
            _preferredSpatialReference = value
            coreWfsFeatureTable.preferredSpatialReference = value?.coreSpatialReference
        }

    /**
     * While this stays null, every read of preferredSpatialReference converts the core value
     * again.
     */
    private var _preferredSpatialReference: SpatialReference? = null

    /**
     * The URL of the Web Feature Service (WFS).
     */
    public val url: String
        get() = coreWfsFeatureTable.url

    /**
     * Attempts to populate the data in the feature table from the WFS service. The table's [QueryParameters]
     * [parameters] to restrict results and [outFields] indicating the fields to include in the results.
     * The [clearCache] indicates whether the feature cache should be cleared prior to adding new
     * server features.
     *
     * @throws CancellationException if the [Job] running the coroutine is cancelled.
     * @return A [Result] encapsulating a [FeatureQueryResult] with the features added to the feature table.
     */
    public suspend fun populateFromService(
        parameters: QueryParameters?,
        clearCache: Boolean,
        outFields: Iterable<String>?
    ): Result<FeatureQueryResult> = runCatching {
        // runCatching turns any failure, including a null task or result, into a failed Result.
        // CancellationException is rethrown after that so coroutine cancellation still propagates
        // instead of being reported as a failure.
        CoreTaskWrapper.Factory.convertToPublic(
            coreWfsFeatureTable.populateFromService(
                parameters?.coreQueryParameters,
                clearCache,
                outFields.createCoreVector(CoreElementType.STRING)
            )
        )!!.await { coreElement: CoreElement ->
            FeatureQueryResult.Factory.convertToPublic(coreElement.valueAsFeatureQueryResult)!!
        }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Attempts to populate the data in the feature table from the WFS service using an [xmlRequest].
     *
     * @param xmlRequest An XML request.
     * @param clearCache Indicates whether the feature cache should be cleared before adding new server features.
     * @throws CancellationException if the [Job] running the coroutine is cancelled.
     * @return A [Result] encapsulating a [FeatureQueryResult] with the features added to the feature table.
     */
    public suspend fun populateFromService(
        xmlRequest: String,
        clearCache: Boolean
    ): Result<FeatureQueryResult> = runCatching {
        // Same failure and cancellation handling as the query-based overload, with the raw XML
        // request passed straight through.
        CoreTaskWrapper.Factory.convertToPublic(
            coreWfsFeatureTable.populateFromServiceWithXML(xmlRequest, clearCache)
        )!!.await { coreElement: CoreElement ->
            FeatureQueryResult.Factory.convertToPublic(coreElement.valueAsFeatureQueryResult)!!
        }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Maps core WFS tables to their public wrappers, reusing cached instances.
     */
    internal object Factory : WrapperCachingFactory<CoreWFSFeatureTable, WfsFeatureTable>(
        ::WfsFeatureTable
    )
}
