package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreDownloadPreplannedOfflineMapJob
import com.sytenix.internal.jni.CoreJob
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.ArcGISMap
import com.sytenix.tasks.Job
import com.sytenix.tasks.JobImpl

/**
 * A subscribable job which exposes download progress and produces a preplanned offline
 * map when used with an [OfflineMapTask].
 */
public class DownloadPreplannedOfflineMapJob internal constructor(
  internal val coreDownloadPreplannedOfflineMapJob: CoreDownloadPreplannedOfflineMapJob,
  addToCache: Boolean
) : Job<DownloadPreplannedOfflineMapResult> by (JobImpl(coreDownloadPreplannedOfflineMapJob) {
  /**
   * Passed to JobImpl so the delegated Job can turn the core job's result into a public
   * DownloadPreplannedOfflineMapResult.
   */
  DownloadPreplannedOfflineMapResult.Factory.convertToPublic(coreDownloadPreplannedOfflineMapJob.result)
}) {

  // Registers this wrapper in the factory cache when requested
  init {
    // Factory only maps this core job to this wrapper when addToCache is true. Otherwise this
    // constructor registers nothing.
    if (addToCache) {
      Factory.cache(coreDownloadPreplannedOfflineMapJob, this)
    }
  }

  /**
   * The path to the directory downloaded offline map will be saved to.
   */
  public val downloadDirectoryPath: String
    get() = coreDownloadPreplannedOfflineMapJob.downloadDirectoryPath

  /**
   * Source online map to be taken offline.
   */
  private var _onlineMap: ArcGISMap? = null
  // Memoized on first read. A null conversion is stored as null, so the next read converts again.
  public val onlineMap: ArcGISMap?
    get() = _onlineMap ?: ArcGISMap.Factory.convertToPublic(
      coreDownloadPreplannedOfflineMapJob.onlineMap
    ).also { _onlineMap = it }

  /**
   * The parameters that specify the preplanned offline map to download.
   */
  private var _parameters: DownloadPreplannedOfflineMapParameters? = null
  // The !! throws NullPointerException when conversion yields null, and nothing is cached in that
  // case.
  public val parameters: DownloadPreplannedOfflineMapParameters
    get() = _parameters
      ?: DownloadPreplannedOfflineMapParameters.Factory.convertToPublic(
        coreDownloadPreplannedOfflineMapJob.parameters
      )!!.also { _parameters = it }

  /**
   * The offline map task used to create this download job.
   */
  private var _task: OfflineMapTask? = null
  internal val task: OfflineMapTask?
    get() = _task ?: OfflineMapTask.Factory.convertToPublic(
      coreDownloadPreplannedOfflineMapJob.task,
    ).also { _task = it }

  public companion object {
    /**
     * Constructs a new [DownloadPreplannedOfflineMapJob] instance from the given [json] string.
     * If there is an error during object construction, exceptions are suppressed.
     */
    public fun fromJsonOrNull(json: String): DownloadPreplannedOfflineMapJob? {
      return runCatching {
        // Every failure becomes null. This covers malformed JSON, a job of another type
        // (ClassCastException), and a null conversion, because casting null to a non-null type
        // throws.
        JobImpl.Factory.convertToPublic(CoreJob.fromJSON(json)) as DownloadPreplannedOfflineMapJob
      }.getOrNull()
    }
  }

  /**
   * This factory caches the wrappers of this job type.
   */
  internal object Factory : WrapperCachingFactory<CoreDownloadPreplannedOfflineMapJob, DownloadPreplannedOfflineMapJob>(
    ::DownloadPreplannedOfflineMapJob
  )
}
