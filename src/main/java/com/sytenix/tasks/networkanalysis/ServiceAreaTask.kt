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
import com.sytenix.data.TransportationNetworkDataset
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreServiceAreaTask
import com.sytenix.internal.wrapping.WrappingFactory

import java.util.concurrent.CancellationException

/**
 * A service area task performs service areas (also known as drive-time areas) analysis using one of two underlying resources:
 * a [TransportationNetworkDataset] or a server-based service.
 *
 * The `ServiceAreaTask` class exposes methods to get the service area task information and create the default parameters.
 */
public class ServiceAreaTask internal constructor(internal val coreServiceAreaTask: CoreServiceAreaTask) :
    ApiKeyResource by ApiKeyResourceImpl(coreServiceAreaTask),
    Loadable by LoadableImplWithCore(coreServiceAreaTask),
    Resourceable by ResourceableImpl(coreServiceAreaTask) {

    /**
     * Creates an instance of ServiceAreaTask referencing a locally stored network.
     *
     * @param pathToDatabase the path to the database file
     * @param networkName the name of the network
     */
    public constructor(pathToDatabase: String, networkName: String) : this(CoreServiceAreaTask(pathToDatabase, networkName))

    /**
     * Creates an instance of ServiceAreaTask referencing a transportation network dataset.
     */
    public constructor(dataset: TransportationNetworkDataset) : this(CoreServiceAreaTask(dataset.coreTransportationNetworkDataset))

    /**
     * Creates an instance of ServiceAreaTask referencing a network service.
     *
     * @param url the URL of the service that performs this task
     */
    public constructor(url: String) : this(CoreServiceAreaTask(url))

    /**
     * Every secondary constructor delegates to the primary one, so this block runs for all three
     * ways of building the task, after the core object already exists.
     */
    init {
        ArcGISEnvironment.checkApplicationContext()
        // The core task gets the shared resource provider before any load or solve can run on it.
        coreServiceAreaTask.resourceProvider = ResourceProvider.coreResourceProvider
    }

    /**
     * Caches the dataset wrapper. It stays null while the core reports no dataset, so a null
     * result is queried again on each read.
     */
    private var _transportationNetworkDataset: TransportationNetworkDataset? = null

    /**
     * The network dataset used for service area analysis.
     */
    public val transportationNetworkDataset: TransportationNetworkDataset?
        get(){
            val value = _transportationNetworkDataset
            if(value != null){
                return value
            }

            // Once a non-null wrapper is stored, it is returned from then on, even if the core
            // value changes later.
            val transportationNetworkDataset = TransportationNetworkDataset.Factory.convertToPublic(coreServiceAreaTask.transportationNetworkDataset)
            _transportationNetworkDataset = transportationNetworkDataset
            return transportationNetworkDataset
        }

    /**
     * The URL of the service that performs this task.
     */
    public val url: String?
        get() = coreServiceAreaTask.getURL()

    /**
     * Same caching rule as the dataset: only a non-null info object is kept.
     */
    private var _serviceAreaTaskInfo: ServiceAreaTaskInfo? = null

    /**
     * The service area task information.
     */
    public val serviceAreaTaskInfo: ServiceAreaTaskInfo?
        get(){
            val value = _serviceAreaTaskInfo
            if(value != null){
                return value
            }

            val serviceAreaTaskInfo = ServiceAreaTaskInfo.Factory.convertToPublic(coreServiceAreaTask.serviceAreaTaskInfo)
            _serviceAreaTaskInfo = serviceAreaTaskInfo
            return serviceAreaTaskInfo
        }

    /**
     * Create a default instance of [ServiceAreaParameters]. This method fetches the
     * default parameters for a [ServiceAreaTask] asynchronously.
     *
     * @return [Result] containing default [ServiceAreaParameters] through [Result.getOrNull]
     * or error through [Result.exceptionOrNull]
     */
    public suspend fun createDefaultParameters(): Result<ServiceAreaParameters> {
        // runCatching also catches CancellationException and the NullPointerException from !!. The
        // latter ends up as a failed Result.
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreServiceAreaTask.createDefaultParametersAsync())!!.await {
                ServiceAreaParameters.Factory.convertToPublic(it.valueAsServiceAreaParameters)!!
            }
        }.onFailure {
            // Without this check, a cancelled caller would resume with a failed Result and keep
            // running.
            if (it is CancellationException) {
                // Cancellation is rethrown rather than returned as a failure
                throw it
            }
        }
    }

    /**
     * Solves the service area analysis. This method is asynchronous.
     *
     * @param serviceAreaParameters complex input parameters to the service area task
     * @return [Result] containing service area [ServiceAreaResult] through
     * [Result.getOrNull] or error through [Result.exceptionOrNull].
     */
    public suspend fun solveServiceArea(serviceAreaParameters: ServiceAreaParameters): Result<ServiceAreaResult> {
        return runCatching {
            // A null task wrapper or a null result value throws inside runCatching and is returned
            // as a failure.
            CoreTaskWrapper.Factory.convertToPublic( coreServiceAreaTask.solveServiceAreaAsync(serviceAreaParameters.coreServiceAreaParameters))!!.await {
                ServiceAreaResult.Factory.convertToPublic(it.valueAsServiceAreaResult)!!
            }
        }.onFailure {
            if (it is CancellationException) {
                // Cancellation is rethrown rather than returned as a failure
                throw it
            }
        }
    }

    /**
     * Wraps an existing core task through the primary constructor, so the init checks also run for
     * wrapped instances.
     */
    internal object Factory : WrappingFactory<CoreServiceAreaTask, ServiceAreaTask>(::ServiceAreaTask)
}
