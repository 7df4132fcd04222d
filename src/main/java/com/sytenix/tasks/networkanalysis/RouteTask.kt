package com.sytenix.tasks.networkanalysis

import com.sytenix.ApiKeyResource
import com.sytenix.ApiKeyResourceImpl
import com.sytenix.ArcGISEnvironment
import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.ResourceProvider
import com.sytenix.Resourceable
import com.sytenix.ResourceableImpl
import com.sytenix.checkApplicationContext
import com.sytenix.data.FeatureCollection
import com.sytenix.data.TransportationNetworkDataset
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreRouteTask
import com.sytenix.internal.platformextensions.coreDateTime
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.location.Location
import com.sytenix.mapping.PortalItem
import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * A task that solves routes between two or more locations, either with a route service or with a
 * transportation network.
 */
public class RouteTask internal constructor(internal val coreRouteTask: CoreRouteTask) :
    ApiKeyResource by ApiKeyResourceImpl(coreRouteTask),
    Loadable by LoadableImplWithCore(coreRouteTask),
    Resourceable by ResourceableImpl(coreRouteTask) {

    /**
     * Every public constructor delegates to the primary one, and so does Factory. This block
     * therefore runs for each RouteTask, before the property initializers below it.
     */
    init {
        checkApplicationContext(ArcGISEnvironment)
        // Assigned before any core call can be made through this wrapper, so the core task has a
        // resource provider from the start.
        coreRouteTask.resourceProvider =
            ResourceProvider.coreResourceProvider
    }

    /**
     * Constructs a route task with the network dataset found at [pathToDatabase] using the given [networkName].
     */
    public constructor(pathToDatabase: String, networkName: String) : this(
        CoreRouteTask(pathToDatabase, networkName)
    )

    /**
     * Constructs a route task with the given [dataset].
     */
    public constructor(dataset: TransportationNetworkDataset) : this(
        CoreRouteTask(
            dataset.coreTransportationNetworkDataset
        )
    )

    /**
     * Constructs a route task with the REST endpoint [url].
     */
    public constructor(url: String) : this(CoreRouteTask(url))

    /**
     * Holds the first non-null wrapper, so repeated reads return the same instance. A null
     * conversion is not stored, so the next read converts again.
     */
    private var _transportationNetworkDataset: TransportationNetworkDataset? = null

    /**
     * The [TransportationNetworkDataset] that is used to solve the route task.
     */
    public val transportationNetworkDataset: TransportationNetworkDataset?
        get() = _transportationNetworkDataset
            ?: TransportationNetworkDataset.Factory.convertToPublic(
                coreRouteTask.transportationNetworkDataset
            ).also { _transportationNetworkDataset = it }

    /**
     * The URL of the route task.
     */
    public val url: String
        get() = coreRouteTask.url

    /**
     * Creates input parameters populated with default values. You can modify these parameters if needed
     * and ultimately pass them into [solveRoute].
     *
     * @return [RouteParameters]
     */
    public suspend fun createDefaultParameters(): Result<RouteParameters> {
        // runCatching also catches CancellationException, which would turn coroutine cancellation
        // into an ordinary failed Result. Rethrowing it lets cancellation reach the caller. The
        // same pattern follows in every suspend method below.
        return runCatching {
            // A null from either conversion triggers `!!`. Inside runCatching, that becomes a
            // failed Result rather than an exception escaping to the caller.
            CoreTaskWrapper.Factory.convertToPublic(coreRouteTask.createDefaultParametersAsync())!!
                .await { coreElement ->
                    RouteParameters.Factory.convertToPublic(coreElement.valueAsRouteParameters)!!
                }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Creates route parameters from the given [featureCollection] that can be used as input to [solveRoute].
     *
     * @return [RouteParameters]
     */
    public suspend fun createParameters(featureCollection: FeatureCollection): Result<RouteParameters> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreRouteTask.createParametersAsync(featureCollection.coreFeatureCollection)
            )!!
                .await { coreElement ->
                    RouteParameters.Factory.convertToPublic(coreElement.valueAsRouteParameters)!!
                }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Creates route parameters from the given [portalItem] that can be used as input to [solveRoute].
     *
     * @return [RouteParameters]
     */
    public suspend fun createParameters(portalItem: PortalItem): Result<RouteParameters> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreRouteTask.createParametersWithPortalItemAsync(portalItem.corePortalItem)
            )!!
                .await { coreElement ->
                    RouteParameters.Factory.convertToPublic(coreElement.valueAsRouteParameters)!!
                }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Information about the route task.
     *
     * @return [RouteTaskInfo]
     */
    public val routeTaskInfo: RouteTaskInfo
        get() = RouteTaskInfo.Factory.convertToPublic(coreRouteTask.routeTaskInfo)!!

    /**
     * Refreshes the given [routeResult] from the given [location] and [startTime].
     */
    internal suspend fun refreshRoute(
        routeResult: RouteResult,
        routeIndex: Int,
        travelMode: TravelMode,
        stopIndex: Int,
        location: Location,
        startTime: Instant
    ): Result<RouteResult> {
        // The RouteResult, TravelMode, Location and Instant arguments are passed to the core as
        // their core counterparts. routeIndex and stopIndex are handed over unchecked.
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreRouteTask.refreshRouteAsync(
                    routeResult.coreRouteResult,
                    routeIndex,
                    travelMode.coreTravelMode,
                    stopIndex,
                    location.coreLocation,
                    startTime.coreDateTime
                )
            )!!
                .await { coreElement ->
                    RouteResult.Factory.convertToPublic(coreElement.valueAsRouteResult)!!
                }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Solves a route task with the given [RouteParameters].
     */
    public suspend fun solveRoute(routeParameters: RouteParameters): Result<RouteResult> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreRouteTask.solveRouteAsync(routeParameters.coreRouteParameters)
            )!!
                .await { coreElement ->
                    RouteResult.Factory.convertToPublic(coreElement.valueAsRouteResult)!!
                }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Contains methods to create [RouteResult].
     */
    public companion object {

        /**
         * Creates a route result from a [featureCollection].
         */
        public suspend fun createRouteResult(featureCollection: FeatureCollection): Result<RouteResult> {
            // Calls the core statically, so a route result can be created without constructing or
            // loading a RouteTask.
            return runCatching {
                CoreTaskWrapper.Factory.convertToPublic(
                    CoreRouteTask.createRouteResultWithFeatureCollectionAsync(featureCollection.coreFeatureCollection)
                )!!
                    .await { coreElement ->
                        RouteResult.Factory.convertToPublic(coreElement.valueAsRouteResult)!!
                    }
            }.onFailure { if (it is CancellationException) throw it }
        }

        /**
         * Creates a route result from the given [portalItem].
         *
         * @param portalItem the [PortalItem] that is used to create the route result
         * @return [RouteResult]
         */
        public suspend fun createRouteResult(portalItem: PortalItem): Result<RouteResult> {
            return runCatching {
                CoreTaskWrapper.Factory.convertToPublic(
                    CoreRouteTask.createRouteResultAsync(portalItem.corePortalItem)
                )!!
                    .await { coreElement ->
                        RouteResult.Factory.convertToPublic(coreElement.valueAsRouteResult)!!
                    }
            }.onFailure { if (it is CancellationException) throw it }
        }
    }

    /**
     * Builds the public wrapper through the primary constructor, so wrapped core tasks also pass
     * the context check and get the resource provider.
     */
    internal object Factory : WrappingFactory<CoreRouteTask, RouteTask>({ RouteTask(it) })
}
