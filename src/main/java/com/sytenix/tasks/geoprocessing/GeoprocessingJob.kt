/*
 * Wraps a core geoprocessing job as a public Job whose result is a GeoprocessingResult. Every Job
 * member is forwarded to a JobImpl delegate over the same core object. The parameters property
 * converts the core job's parameters once, on first read, and reuses that conversion afterwards.
 * When addToCache is true, construction registers the wrapper in Factory's cache keyed by its core
 * job. fromJsonOrNull rebuilds a job from JSON through JobImpl.Factory.
 */
package com.sytenix.tasks.geoprocessing

import com.sytenix.internal.jni.CoreGeoprocessingJob
import com.sytenix.internal.jni.CoreJob
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.tasks.Job
import com.sytenix.tasks.JobImpl
import com.sytenix.tasks.JobMessage
import com.sytenix.tasks.JobStatus
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A GeoprocessingJob represents a geoprocessing job. Its result is a [GeoprocessingResult].
 *
 * @see [GeoprocessingParameters]
 */
public class GeoprocessingJob internal constructor(
  internal val coreGeoprocessingJob: CoreGeoprocessingJob,
  addToCache: Boolean
) : Job<GeoprocessingResult> {

  /**
   * Stays uninitialized until parameters is first read. Because lateinit cannot hold null, a null
   * conversion never gets stored here.
   */
  private lateinit var _parameters: GeoprocessingParameters

  /**
   * Gets the GeoprocessingParameters of this job. Converted on first access and cached afterwards.
   */
  public val parameters: GeoprocessingParameters
    get() {
      if (!::_parameters.isInitialized) {
        // If convertToPublic returns null, the !! throws a NullPointerException and the field
        // stays uninitialized, so the next read tries the conversion again.
        _parameters = GeoprocessingParameters.Factory.convertToPublic(coreGeoprocessingJob.parameters)!!
      }
      return _parameters
    }

  private val delegate = JobImpl(
    coreJob = coreGeoprocessingJob,
    resultConverter = {
      GeoprocessingResult.Factory.convertToPublic(coreGeoprocessingJob.result)
    }
  )

  /**
   * Runs after delegate is initialized, so the instance placed in the cache already has a working
   * delegate.
   */
  init {
    if (addToCache) {
      Factory.cache(coreGeoprocessingJob, this)
    }
  }

  public override suspend fun cancel(): Result<Unit> = delegate.cancel()

  public override suspend fun checkStatus(): Result<Unit> = delegate.checkStatus()

  public override val messages: SharedFlow<JobMessage> get() = delegate.messages

  public override val progress: StateFlow<Int> get() = delegate.progress

  public override val serverJobId: String? get() = delegate.serverJobId

  public override val status: StateFlow<JobStatus> get() = delegate.status

  public override fun pause(): Boolean = delegate.pause()

  public override suspend fun result(): Result<GeoprocessingResult> = delegate.result()

  public override fun start(): Boolean = delegate.start()

  public override fun toJson(): String = delegate.toJson()

  public companion object {
    /**
     * Creates an instance of a [GeoprocessingJob] from a JSON string.
     * Returns null if the string does not represent a valid Job.
     */
    public fun fromJsonOrNull(json: String): GeoprocessingJob? = runCatching {
      // JSON for another job type fails this cast. runCatching turns that ClassCastException, like
      // a parse error, into null.
      JobImpl.Factory.convertToPublic(CoreJob.fromJSON(json)) as GeoprocessingJob
    }.getOrNull()
  }

  internal object Factory : WrapperCachingFactory<CoreGeoprocessingJob, GeoprocessingJob>(
    ::GeoprocessingJob
  )
}
