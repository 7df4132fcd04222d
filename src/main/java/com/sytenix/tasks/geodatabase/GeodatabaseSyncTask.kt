package com.sytenix.tasks.geodatabase

import com.sytenix.ApiKeyResource
import com.sytenix.ApiKeyResourceImpl
import com.sytenix.Guid
import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.arcgisservices.ArcGISFeatureServiceInfo
import com.sytenix.data.Geodatabase
import com.sytenix.geometry.Geometry
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreGeodatabaseSyncTask
import com.sytenix.internal.wrapping.WrappingFactory

import java.util.concurrent.CancellationException

/**
 * A task that generates and synchronizes local geodatabases.
 *
 * First, generate a local replica geodatabase file from a feature service via
 * [createGenerateGeodatabaseJob]. The parameters controlling this
 * behavior may be initialized via [createDefaultGenerateGeodatabaseParameters].
 *
 * Finally, synchronize the local replica back to the service via
 * [createSyncGeodatabaseJob]. The parameters controlling this behavior may be
 * initialized via [createDefaultSyncGeodatabaseParameters].
 *
 * @see [GenerateGeodatabaseJob]
 *
 * @see [SyncGeodatabaseJob]
 */
public class GeodatabaseSyncTask public constructor(
    internal val coreGeodatabaseSyncTask: CoreGeodatabaseSyncTask,
) : ApiKeyResource by ApiKeyResourceImpl(coreGeodatabaseSyncTask),
    Loadable by LoadableImplWithCore(coreGeodatabaseSyncTask) {

    /**
     * Creates a [GeodatabaseSyncTask] at the given [url].
     */
    public constructor(url: String) : this(
        coreGeodatabaseSyncTask = CoreGeodatabaseSyncTask(url = url)
    )

    /**
     * Cache for featureServiceInfo. A null conversion is not stored, so later reads retry. Once a
     * non-null value is stored, later reads return it and never consult the core object again,
     * even if its info changes.
     */
    private var _featureServiceInfo: ArcGISFeatureServiceInfo? = null

    /**
     * The feature service's information.
     */
    public val featureServiceInfo: ArcGISFeatureServiceInfo?
        get() = _featureServiceInfo
            ?: ArcGISFeatureServiceInfo.Factory.convertToPublic(
                coreItem = coreGeodatabaseSyncTask.featureServiceInfo
            ).also { _featureServiceInfo = it }

    /**
     * The URL for the [GeodatabaseSyncTask].
     */
    public val url: String
        get() = coreGeodatabaseSyncTask.url

    /**
     * Creates default generate geodatabase parameters for the given extent.
     *
     * @param extent The geometry used for the extent of the generated geodatabase.
     */
    public suspend fun createDefaultGenerateGeodatabaseParameters(
        extent: Geometry
    ): Result<GenerateGeodatabaseParameters> {
        // runCatching also catches CancellationException, which is why the block below rethrows
        // it. A null wrapper makes the !! throw a NullPointerException, which comes back as a
        // failed Result and is not thrown.
        return kotlin.Result.runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreItem = coreGeodatabaseSyncTask.createDefaultGenerateGeodatabaseParametersAsync(
                    env = extent.coreGeometry
                )
            )!!.await { coreElement: CoreElement ->
                GenerateGeodatabaseParameters.Factory.convertToPublic(coreElement.valueAsGenerateGeodatabaseParameters)!!
            }
        }.also { result ->
            // Cancellation propagates instead of being kept in the result
            val throwable = result.exceptionOrNull()
            // This discards the failed Result. Without it, a cancelled caller would get an
            // ordinary failure value and keep running instead of unwinding its coroutine.
            if (throwable is CancellationException) throw throwable
        }
    }

    /**
     * Create a [GenerateGeodatabaseJob] object instance based on
     * parameters and the path of the geodatabase file the job will generate.
     *
     * @param parameters The parameters for creating the job.
     * @param pathToGeodatabaseFile The path of the geodatabase file to generate.
     */
    public fun createGenerateGeodatabaseJob(
        parameters: GenerateGeodatabaseParameters,
        pathToGeodatabaseFile: String
    ): GenerateGeodatabaseJob {
        // This is not wrapped in runCatching, so a null from convertToPublic makes the !! throw
        // straight to the caller rather than returning a failure.
        return GenerateGeodatabaseJob.Factory.convertToPublic(
            coreItem = coreGeodatabaseSyncTask
                .generateGeodatabase(
                    parameters = parameters.coreGenerateGeodatabaseParameters,
                    pathToGeodatabaseFile = pathToGeodatabaseFile
                )
        )!!
    }

    /**
     * Create a synchronize geodatabase job for a sync direction.
     *
     * @param syncDirection The sync direction for the job.
     * @param rollbackOnFailure The rollbackOnFailure option for the job.
     * @param geodatabase The geodatabase that will be synced.
     */
    public fun createSyncGeodatabaseJob(
        syncDirection: SyncDirection,
        rollbackOnFailure: Boolean,
        geodatabase: Geodatabase
    ): SyncGeodatabaseJob {
        // Like createGenerateGeodatabaseJob, a null conversion throws NullPointerException
        // directly. Only the direction and rollback flag are sent, with no
        // SyncGeodatabaseParameters.
        return SyncGeodatabaseJob.Factory.convertToPublic(
            coreItem = coreGeodatabaseSyncTask.syncGeodatabaseWithSyncDirection(
                syncDirection = syncDirection.coreSyncDirection,
                rollbackOnFailure = rollbackOnFailure,
                geodatabase = geodatabase.coreGeodatabase
            )
        )!!
    }

    /**
     * Create a synchronize geodatabase job from parameters.
     *
     * @param parameters The generated synchronization parameters for the job.
     * @param geodatabase The geodatabase that will be synced.
     */
    public fun createSyncGeodatabaseJob(
        parameters: SyncGeodatabaseParameters,
        geodatabase: Geodatabase
    ): SyncGeodatabaseJob {
        // A null conversion throws NullPointerException directly to the caller.
        return SyncGeodatabaseJob.Factory.convertToPublic(
            coreItem = coreGeodatabaseSyncTask.syncGeodatabase(
                parameters = parameters.coreSyncGeodatabaseParameters,
                geodatabase = geodatabase.coreGeodatabase
            )
        )!!
    }

    /**
     * Register a sync enabled geodatabase created on device with the service.
     *
     * @param geodatabase a geodatabase on device.
     */
    public suspend fun registerSyncEnabledGeodatabase(geodatabase: Geodatabase): Result<Unit> {
        // await() is given no converter, so success carries only Unit. Failures, including a null
        // wrapper, come back as a failed Result.
        return kotlin.runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreItem = coreGeodatabaseSyncTask.registerSyncEnabledGeodatabaseAsync(
                    geodatabase = geodatabase.coreGeodatabase
                )
            )!!.await()
        }.also { result ->
            // Cancellation propagates instead of being kept in the result
            val throwable = result.exceptionOrNull()
            if (throwable is CancellationException) throw throwable
        }
    }

    /**
     * Unregister a geodatabase that was previously sync enabled.
     * Refer to [registerSyncEnabledGeodatabase] for more information about
     * registering a geodatabase for sync.
     */
    public suspend fun unregisterGeodatabase(geodatabase: Geodatabase): Result<Unit> {
        // This overload identifies the replica by the geodatabase object. The Guid overload below
        // needs only its sync id.
        return kotlin.runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreItem = coreGeodatabaseSyncTask.unregisterGeodatabaseAsync(
                    geodatabase = geodatabase.coreGeodatabase
                )
            )!!.await()
        }.also { result ->
            // Cancellation propagates instead of being kept in the result
            val throwable = result.exceptionOrNull()
            if (throwable is CancellationException) throw throwable
        }
    }

    /**
     * Unregister a geodatabase that was previously sync enabled.
     * Refer to [registerSyncEnabledGeodatabase] for more information about
     * registering a geodatabase for sync.
     *
     * @param syncId The sync id of the geodatabase to unregister
     */
    public suspend fun unregisterGeodatabase(syncId: Guid): Result<Unit> {
        // The sync id is passed through as its core Guid, and no Geodatabase object is involved.
        return kotlin.runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreItem = coreGeodatabaseSyncTask.unregisterGeodatabaseWithSyncIdAsync(
                    syncId = syncId.coreGuid
                )
            )!!.await()
        }.also { result ->
            // Cancellation propagates instead of being kept in the result
            val throwable = result.exceptionOrNull()
            if (throwable is CancellationException) throw throwable
        }
    }

    /**
     * Creates a set of default synchronization parameters.
     * This convenience function creates a set of [SyncGeodatabaseParameters]
     * for the specified [geodatabase], using the synchronization direction specified
     * in the [syncDirection] parameter when one is given.
     *
     * @param geodatabase An offline geodatabase.
     * @param syncDirection The synchronization direction to set, or null.
     */
    public suspend fun createDefaultSyncGeodatabaseParameters(
        geodatabase: Geodatabase,
        syncDirection: SyncDirection? = null
    ): Result<SyncGeodatabaseParameters> {
        return kotlin.runCatching {
            // A null syncDirection selects the core call that takes no direction. Otherwise the
            // direction is passed through. Both branches yield the same wrapper type, so a single
            // await and conversion serves both.
            if (syncDirection == null) {
                CoreTaskWrapper.Factory.convertToPublic(
                    coreItem = coreGeodatabaseSyncTask.createDefaultSyncGeodatabaseParametersAsync(
                        geodatabase = geodatabase.coreGeodatabase
                    )
                )!!
            } else {
                CoreTaskWrapper.Factory.convertToPublic(
                    coreItem = coreGeodatabaseSyncTask.createDefaultSyncGeodatabaseParametersWithSyncDirectionAsync(
                        geodatabase = geodatabase.coreGeodatabase,
                        syncDirection = syncDirection.coreSyncDirection
                    )
                )!!
            }.await { coreElement: CoreElement ->
                SyncGeodatabaseParameters.Factory.convertToPublic(coreElement.valueAsSyncGeodatabaseParameters)!!
            }
        }.also { result ->
            // Cancellation propagates instead of being kept in the result
            val throwable = result.exceptionOrNull()
            if (throwable is CancellationException) throw throwable
        }
    }

    /**
     * These functions call static members of CoreGeodatabaseSyncTask. They need no task instance
     * or URL, so the instance's load state and API key play no part.
     */
    public companion object {
        /**
         * Export a delta from a previously sync-enabled [Geodatabase].
         *
         * The exported delta file can be imported into a local geodatabase using [importDelta].
         *
         * @param geodatabase The geodatabase to have a delta exported from
         * @param outputPath The full file path of where the delta file will be saved. e.g. folder/delta.geodatabase
         *
         * @return a [Result] containing either a Boolean upon success or a [Throwable] upon failure.
         */
        public suspend fun exportDelta(geodatabase: Geodatabase, outputPath: String): Result<Boolean> {
            // The success value is the core element read with valueAsBool. A false value is still
            // a successful Result, not a failure.
            return kotlin.runCatching {
                CoreTaskWrapper.Factory.convertToPublic(
                    coreItem = CoreGeodatabaseSyncTask.exportDeltaAsync(
                        geodatabase = geodatabase.coreGeodatabase,
                        outputPath = outputPath
                    )
                )!!.await { it.valueAsBool }
            }.also { result ->
                // Cancellation propagates instead of being kept in the result
                val throwable = result.exceptionOrNull()
                if (throwable is CancellationException) throw throwable
            }
        }

        /**
         * Import a previously exported delta file.
         *
         * @param geodatabase The geodatabase the delta is imported into
         * @param inputPath The full file path of the delta file that will be imported from. e.g. folder/delta.geodatabase
         *
         * @return a [Result] containing either list of [SyncLayerResult] upon success or a [Throwable] upon failure.
         */
        public suspend fun importDelta(geodatabase: Geodatabase, inputPath: String): Result<List<SyncLayerResult>> {
            // The core array is converted element by element into SyncLayerResult values. An empty
            // array gives an empty list, not a failure.
            return kotlin.runCatching {
                CoreTaskWrapper.Factory.convertToPublic(
                    coreItem = CoreGeodatabaseSyncTask.importDeltaAsync(
                        geodatabase = geodatabase.coreGeodatabase,
                        inputPath = inputPath
                    )
                )!!.await { it.valueAsArray.convertToPublic<SyncLayerResult>() }
            }.also { result ->
                // Cancellation propagates instead of being kept in the result
                val throwable = result.exceptionOrNull()
                if (throwable is CancellationException) throw throwable
            }
        }
    }

    /**
     * Wraps an existing CoreGeodatabaseSyncTask through the primary constructor. The job and
     * parameter conversions above rely on the same kind of factory for their own types.
     */
    public object Factory :
        WrappingFactory<CoreGeodatabaseSyncTask, GeodatabaseSyncTask>(::GeodatabaseSyncTask)
}
