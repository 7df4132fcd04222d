package com.sytenix.tasks.tilecache

import com.sytenix.ApiKeyResource
import com.sytenix.ApiKeyResourceImpl
import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.arcgisservices.ArcGISMapServiceInfo
import com.sytenix.geometry.Geometry
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreExportTileCacheTask
import com.sytenix.internal.wrapping.WrappingFactory

import java.util.concurrent.CancellationException

/**
 * The task to create a [TileCache] by downloading tiles of a map service.
 *
 * The task uses parameters of the class [ExportTileCacheParameters] to initialize the job. The actual tile cache
 * creation can be made by creating a job of type [ExportTileCacheJob] by specifying the file path for writing the
 * exported tile cache to.
 *
 * When the job status becomes [JobStatus.SUCCEEDED] you can fetch the map tile cache using the result of the [ExportTileCacheJob].
 */
public class ExportTileCacheTask internal constructor(
    internal val coreExportTileCacheTask: CoreExportTileCacheTask
) : ApiKeyResource by ApiKeyResourceImpl(coreExportTileCacheTask),
    Loadable by LoadableImplWithCore(coreExportTileCacheTask) {

    /**
     * Builds a new core task for the given URL; the url property below reads it back from that
     * core task.
     */
    public constructor(url: String) : this(CoreExportTileCacheTask(url))

    /**
     * Backing field for mapServiceInfo: the first read converts and stores the wrapper, and later
     * reads return that same object without going back to the core task.
     */
    private var _mapServiceInfo: ArcGISMapServiceInfo? = null

    /**
     * Map service information for the source online map service providing the input raster data.
     */
    public val mapServiceInfo: ArcGISMapServiceInfo
        get() = _mapServiceInfo ?: ArcGISMapServiceInfo.Factory.convertToPublic(
            coreExportTileCacheTask.mapServiceInfo
        ).also {
            _mapServiceInfo = it
        }

    /**
     * The URL of the map service.
     */
    public val url: String
        get() = coreExportTileCacheTask.getURL()

    /**
     * Asynchronously creates default export tile cache parameters.
     *
     * @param areaOfInterest The area for which the tile cache will be created.
     * @param minScale minimum scale for the output tile cache.
     * @param maxScale maximum scale for the output tile cache.
     * @return The created export tile cache parameters.
     */
    public suspend fun createDefaultExportTileCacheParameters(
        areaOfInterest: Geometry,
        minScale: Double,
        maxScale: Double
    ): Result<ExportTileCacheParameters> = runCatching {
        // A null wrapper or a null converted element trips !!, and the resulting
        // NullPointerException is returned as a failed Result rather than thrown.
        CoreTaskWrapper.Factory.convertToPublic(
            coreExportTileCacheTask.createDefaultExportTileCacheParametersAsync(
                areaOfInterest.coreGeometry,
                minScale,
                maxScale
            )
        )!!.await { coreElement ->
            ExportTileCacheParameters.Factory.convertToPublic(
                coreElement.getValueAsExportTileCacheParameters()
            )!!
        }
    }.also { result ->
        // cancellation is propagated instead of being returned as a failure
        val exception = result.exceptionOrNull()
        // runCatching catches every Throwable, cancellation included; this is the same
        // CancellationException type that coroutines use, so rethrowing it lets the calling
        // coroutine see cancellation instead of an ordinary failure.
        if (exception != null && exception is CancellationException) {
            throw exception
        }
    }

    /**
     * Creates a job to estimate cache size that will return a [EstimateTileCacheSizeResult]
     * when the job completes.
     *
     * @param parameters the [ExportTileCacheParameters] used for generating the job
     * @return a [EstimateTileCacheSizeJob] job
     */
    public fun createEstimateTileCacheSizeJob(
        parameters: ExportTileCacheParameters
    ): EstimateTileCacheSizeJob =
        EstimateTileCacheSizeJob.Factory.convertToPublic(
            coreExportTileCacheTask.estimateTileCacheSize(parameters.coreExportTileCacheParameters)
        )!!

    /**
     * Create export tile cache job that will exports the tile cache and generate results
     * of [TileCache] type when the job is complete.
     *
     * @param parameters the [ExportTileCacheParameters] used for generating the job
     * @param downloadFilePath the path for the tile cache file
     * @return a [ExportTileCacheJob] job
     */
    public fun createExportTileCacheJob(
        parameters: ExportTileCacheParameters,
        downloadFilePath: String
    ): ExportTileCacheJob =
        ExportTileCacheJob.Factory.convertToPublic(
            coreExportTileCacheTask.exportTileCache(
                parameters.coreExportTileCacheParameters,
                downloadFilePath
            )
        )!!

    internal object Factory :
        WrappingFactory<CoreExportTileCacheTask, ExportTileCacheTask>(::ExportTileCacheTask)
}
