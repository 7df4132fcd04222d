package com.sytenix.tasks.offlinemaptask

import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.geometry.Geometry
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreEnsureOnlineMapHasRequestHandlerCallbackListener
import com.sytenix.internal.jni.CoreOfflineMapTask
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.mapping.ArcGISMap
import com.sytenix.mapping.PortalItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Allows you to generate and manage offline maps.
 */
public class OfflineMapTask internal constructor(
    internal val coreOfflineMapTask: CoreOfflineMapTask
) : Loadable by LoadableImplWithCore(coreOfflineMapTask) {

    /**
     * With replay 0 and an unbounded extra buffer, tryEmit never suspends and never fails, so the
     * native callback can signal without blocking. Signals sent while nothing collects are not
     * kept for later subscribers.
     */
    private val _ensureOnlineMapHasRequestHandler = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    internal val ensureOnlineMapHasRequestHandler: SharedFlow<Unit> = _ensureOnlineMapHasRequestHandler.asSharedFlow()

    /**
     * Held in a property so the listener handed to the core stays reachable for as long as this
     * task does.
     */
    private val ensureOnlineMapHasRequestHandlerCallbackListener = CoreEnsureOnlineMapHasRequestHandlerCallbackListener {
        _ensureOnlineMapHasRequestHandler.tryEmit(Unit)
    }

    /**
     * This block is part of the primary constructor, so the callback is registered for every
     * public constructor and for instances wrapped through Factory.
     */
    init {
        // Registered before the secondary constructor bodies run, so the listener is in place
        // before _onlineMap or _portalItem is set.
        coreOfflineMapTask.setEnsureOnlineMapHasRequestHandlerCallback(ensureOnlineMapHasRequestHandlerCallbackListener)
    }

    /**
     * Creates an [OfflineMapTask] using an [ArcGISMap] object as its source data.
     * The [OfflineMapTask.onlineMap] for the task will be the map passed in as an argument.
     *
     * @param onlineMap [ArcGISMap] to use as the source offline map data
     */
    public constructor(onlineMap: ArcGISMap) : this(CoreOfflineMapTask(onlineMap.coreMap)) {
        // This runs after the property initializers of the primary constructor, so the null
        // initializer of _onlineMap does not overwrite it.
        _onlineMap = onlineMap
    }

    /**
     * Creates an [OfflineMapTask] using a [PortalItem] object as its source data.
     * The [OfflineMapTask.portalItem] for the task will be the portal item passed in as an argument.
     *
     * @param portalItem [PortalItem] to use as the source offline map data
     */
    public constructor(portalItem: PortalItem) : this(CoreOfflineMapTask(portalItem.corePortalItem)) {
        _portalItem = portalItem
    }

    /**
     * Starts as null for tasks built from a PortalItem or through Factory. The getter then fills
     * it from the core on first read.
     */
    private var _onlineMap: ArcGISMap? = null

    /**
     * The map referenced by the offline map task.
     */
    public val onlineMap: ArcGISMap?
        get() {
            // Caches the first non-null wrapper so later reads return the same instance. A null
            // result is not cached, so each read asks the core again.
            return _onlineMap ?: run {
                ArcGISMap.Factory.convertToPublic(coreOfflineMapTask.onlineMap).also {
                    _onlineMap = it
                }
            }
        }

    /**
     * Starts as null for tasks built from an ArcGISMap or through Factory, and is filled lazily by
     * the getter.
     */
    private var _portalItem: PortalItem? = null

    /**
     * The portal item that contains the online map associated with the offline map task.
     */
    public val portalItem: PortalItem?
        get() {
            // Same caching rule as onlineMap: only a non-null result is stored.
            return _portalItem ?: run {
                PortalItem.Factory.convertToPublic(coreOfflineMapTask.portalItem).also {
                    _portalItem = it
                }
            }
        }

    /**
     * Creates a set of default parameters for a [DownloadPreplannedOfflineMapJob] based on the
     * given [PreplannedMapArea].
     *
     * @param preplannedMapArea An area in the ArcGIS Map that has been configured for preplanned distribution
     * @return The default download preplanned offline map parameters within a [Result]
     */
    public suspend fun createDefaultDownloadPreplannedOfflineMapParameters(
        preplannedMapArea: PreplannedMapArea
    ): Result<DownloadPreplannedOfflineMapParameters> = runCatching {
        // A null from either conversion throws here. runCatching then returns it as a failed
        // Result rather than letting it escape.
        CoreTaskWrapper.Factory.convertToPublic(coreOfflineMapTask.createDefaultDownloadPreplannedOfflineMapParametersAsync(preplannedMapArea.corePreplannedMapArea))!!.await { coreValue ->
            DownloadPreplannedOfflineMapParameters.Factory.convertToPublic(coreValue.valueAsDownloadPreplannedOfflineMapParameters)!!
        }
    }.also { result ->
        // cancellation is rethrown instead of being returned as a failure
        val exception = result.exceptionOrNull()
        if (exception is CancellationException) throw exception
    }

    /**
     * Creates a set of default parameters for a [GenerateOfflineMapJob] based on the
     * given area of interest.
     *
     * @param areaOfInterest [Geometry] that intersects the area of interest for determining the default parameters of the offline map
     * @param minScale minimum scale to use on the offline map
     * @param maxScale maximum scale to use on the offline map
     * @return The default [GenerateOfflineMapParameters] within a [Result]
     */
    public suspend fun createDefaultGenerateOfflineMapParameters(
        areaOfInterest: Geometry,
        minScale: Double = 0.0,
        maxScale: Double = 0.0
    ): Result<GenerateOfflineMapParameters> = runCatching {
        // minScale and maxScale are passed to the core exactly as given, including the 0.0
        // defaults.
        CoreTaskWrapper.Factory.convertToPublic(coreOfflineMapTask.createDefaultGenerateOfflineMapParametersWithAreaOfInterestMinScaleMaxScaleAsync(
            areaOfInterest.coreGeometry, minScale, maxScale
        ))!!.await { coreValue ->
            GenerateOfflineMapParameters.Factory.convertToPublic(coreValue.valueAsGenerateOfflineMapParameters)!!
        }
    }.also { result ->
        // cancellation is rethrown instead of being returned as a failure
        val exception = result.exceptionOrNull()
        if (exception is CancellationException) throw exception
    }

    /**
     * Creates a [DownloadPreplannedOfflineMapJob] to export a pre-planned offline map from the server
     * using the specified [DownloadPreplannedOfflineMapParameters] and download directory path.
     *
     * @param parameters [DownloadPreplannedOfflineMapParameters] defining the pre-planned offline map
     * @param downloadDirectoryPath path to the exported geodatabases associated with the pre-planned map area
     * @return The [DownloadPreplannedOfflineMapJob]
     */
    public fun createDownloadPreplannedOfflineMapJob(
        parameters: DownloadPreplannedOfflineMapParameters,
        downloadDirectoryPath: String
    ): DownloadPreplannedOfflineMapJob {
        // This is not wrapped in runCatching, so a null from the conversion throws straight to the
        // caller instead of becoming a Result failure.
        return DownloadPreplannedOfflineMapJob.Factory.convertToPublic(coreOfflineMapTask.downloadPreplannedOfflineMapWithParameters(
            parameters.coreDownloadPreplannedOfflineMapParameters,
            downloadDirectoryPath
        ))!!
    }

    /**
     * Creates a set of default override parameters for a [GenerateOfflineMapJob] based on the
     * given [GenerateOfflineMapParameters].
     *
     * @param parameters The [GenerateOfflineMapParameters] on which the override parameters are based.
     * @return The default [GenerateOfflineMapParameterOverrides] within a [Result]
     */
    public suspend fun createGenerateOfflineMapParameterOverrides(
        parameters: GenerateOfflineMapParameters
    ): Result<GenerateOfflineMapParameterOverrides> = runCatching {
        CoreTaskWrapper.Factory.convertToPublic(coreOfflineMapTask.createGenerateOfflineMapParameterOverridesAsync(parameters.coreGenerateOfflineMapParameters))!!.await { coreValue ->
            GenerateOfflineMapParameterOverrides.Factory.convertToPublic(coreValue.valueAsGenerateOfflineMapParameterOverrides)!!
        }
    }.also { result ->
        // cancellation is rethrown instead of being returned as a failure
        val exception = result.exceptionOrNull()
        if (exception is CancellationException) throw exception
    }

    /**
     * Creates a [GenerateOfflineMapJob].
     *
     * @param parameters The [GenerateOfflineMapParameters] that defines the online map and parts within the map to take offline
     * @param downloadDirectoryPath A path to a directory where the data for the offline map will be stored.
     * @param overrides Optional [GenerateOfflineMapParameterOverrides] that can override various behaviors for the offline map generation.
     */
    public fun createGenerateOfflineMapJob(
        parameters: GenerateOfflineMapParameters,
        downloadDirectoryPath: String,
        overrides: GenerateOfflineMapParameterOverrides? = null
    ): GenerateOfflineMapJob {
        // A null overrides value selects the two-argument core call. It is never passed to the
        // core as a null.
        return if (overrides == null) {
            GenerateOfflineMapJob.Factory.convertToPublic(coreOfflineMapTask.generateOfflineMap(
                parameters.coreGenerateOfflineMapParameters,
                downloadDirectoryPath
            ))!!
        } else {
            GenerateOfflineMapJob.Factory.convertToPublic(coreOfflineMapTask.generateOfflineMapWithParametersDownloadDirectoryParameterOverrides(
                parameters.coreGenerateOfflineMapParameters,
                downloadDirectoryPath,
                overrides.coreGenerateOfflineMapParameterOverrides
            ))!!
        }
    }

    /**
     * Gets information about the server configuration for generating offline map data.
     *
     * @param parameters [GenerateOfflineMapParameters] that define the online map and parts within the map to take offline.
     * @return An [OfflineMapCapabilities] instance within a [Result]
     */
    public suspend fun getOfflineMapCapabilities(
        parameters: GenerateOfflineMapParameters
    ): Result<OfflineMapCapabilities> = runCatching {
        CoreTaskWrapper.Factory.convertToPublic(coreOfflineMapTask.getOfflineMapCapabilitiesAsync(parameters.coreGenerateOfflineMapParameters))!!.await { coreValue ->
            OfflineMapCapabilities.Factory.convertToPublic(coreValue.valueAsOfflineMapCapabilities)!!
        }
    }.also { result ->
        // cancellation is rethrown instead of being returned as a failure
        val exception = result.exceptionOrNull()
        if (exception is CancellationException) throw exception
    }

    /**
     * Gets a list of pre-planned map areas that reference independent map regions for which
     * packages are available from the server.
     *
     * @return A list of [PreplannedMapArea] instances within a [Result]. These can be used to download the map area
     * as part of a [DownloadPreplannedOfflineMapParameters] object.
     */
    public suspend fun getPreplannedMapAreas(): Result<List<PreplannedMapArea>> = runCatching {
        // The core array is converted element by element into public wrappers. An empty array
        // yields an empty list, not a failure.
        CoreTaskWrapper.Factory.convertToPublic(coreOfflineMapTask.getPreplannedMapAreasAsync())!!.await { coreValue ->
            val mapAreas = coreValue.valueAsArray
            mapAreas.convertToPublic<PreplannedMapArea>()
        }
    }.also { result ->
        // cancellation is rethrown instead of being returned as a failure
        val exception = result.exceptionOrNull()
        if (exception is CancellationException) throw exception
    }

    /**
     * Wraps an existing core task through the primary constructor, so the callback registration in
     * init still applies.
     */
    public object Factory : WrappingFactory<CoreOfflineMapTask, OfflineMapTask>(::OfflineMapTask)
}
