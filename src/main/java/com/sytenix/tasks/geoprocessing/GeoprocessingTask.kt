package com.sytenix.tasks.geoprocessing

import com.sytenix.LoadStatus
import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreGeoprocessingTask
import com.sytenix.internal.wrapping.WrappingFactory
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.StateFlow

/**
 * GeoprocessingTask represents a task that runs geoprocessing functions of a geoprocessing service.
 */
public class GeoprocessingTask internal constructor(
  internal val coreGeoprocessingTask: CoreGeoprocessingTask
) : Loadable {

  /**
   * Once set, geoprocessingTaskInfo keeps returning this object and never re-reads the core. By
   * contrast, url reads the core on every access.
   */
  private var _geoprocessingTaskInfo: GeoprocessingTaskInfo? = null

  /**
   * Information about the geoprocessing task. Converted on first access and cached afterwards.
   */
  public val geoprocessingTaskInfo: GeoprocessingTaskInfo
    get() = _geoprocessingTaskInfo ?: GeoprocessingTaskInfo.Factory
      .convertToPublic(coreGeoprocessingTask.geoprocessingTaskInfo).also { _geoprocessingTaskInfo = it }

  // The Loadable delegate
  private val delegate = LoadableImplWithCore(coreGeoprocessingTask)

  /**
   * Gets the loadable's load status.
   */
  override val loadStatus: StateFlow<LoadStatus>
    get() = delegate.loadStatus

  /**
   * Gets the URL of the geoprocessing service.
   */
  public val url: String
    get() = coreGeoprocessingTask.url

  /**
   * Constructs a GeoprocessingTask from the URL of a geoprocessing service.
   *
   * @param url the service URL for the geoprocessing task
   */
  public constructor(url: String) : this(
    coreGeoprocessingTask = CoreGeoprocessingTask(url)
  )

  /**
   * Creates a [GeoprocessingParameters] containing the default set of values for the geoprocessing function.
   * A cancellation of the coroutine is rethrown instead of being returned as a failure.
   *
   * @see [load]
   */
  public suspend fun createDefaultParameters(): Result<GeoprocessingParameters> {
    val result = runCatching {
      val future = coreGeoprocessingTask.createDefaultParametersAsync()
      // If the wrapper converts to null, !! throws inside runCatching and the call returns a
      // failed Result.
      val taskWrapper = CoreTaskWrapper.Factory.convertToPublic(future)!!
      // The lambda converts the completed CoreElement. A null conversion throws here and likewise
      // ends as a failed Result.
      taskWrapper.await { coreElement: CoreElement ->
        GeoprocessingParameters.Factory.convertToPublic(coreElement.valueAsGeoprocessingParameters)!!
      }
    }
    val exception = result.exceptionOrNull()
    // runCatching also catches CancellationException, which coroutine cancellation throws.
    // Rethrowing it lets cancellation propagate instead of showing up as a failed Result.
    if (exception is CancellationException) {
      throw exception
    }
    return result
  }

  /**
   * Gets a [GeoprocessingJob] corresponding to the specified [GeoprocessingParameters].
   *
   * @see [GeoprocessingParameters]
   */
  public fun createJob(parameters: GeoprocessingParameters): GeoprocessingJob {
    // This is outside any runCatching, so a null conversion throws NullPointerException to the
    // caller rather than returning a failure.
    return GeoprocessingJob.Factory.convertToPublic(
      coreGeoprocessingTask.createJob(parameters.coreGeoprocessingParameters)
    )!!
  }

  /**
   * Cancels the load operation.
   *
   * @see [load]
   */
  override fun cancelLoad() {
    delegate.cancelLoad()
  }

  /**
   * Loads the task.
   *
   * @see [cancelLoad]
   */
  override suspend fun load(): Result<Unit> = delegate.load()

  /**
   * Retries a failed load operation.
   *
   * @see [Loadable.load]
   */
  override suspend fun retryLoad(): Result<Unit> = delegate.retryLoad()

  public object Factory : WrappingFactory<CoreGeoprocessingTask,
    GeoprocessingTask>(::GeoprocessingTask)
}
