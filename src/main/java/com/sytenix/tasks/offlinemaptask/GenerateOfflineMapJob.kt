package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreGenerateOfflineMapJob
import com.sytenix.internal.jni.CoreJob
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.ArcGISMap
import com.sytenix.tasks.Job
import com.sytenix.tasks.JobImpl

/**
 * A subscribable job which exposes download progress and produces an offline map when used with
 * an [OfflineMapTask].
 */
public class GenerateOfflineMapJob internal constructor(
  internal val coreGenerateOfflineMapJob: CoreGenerateOfflineMapJob,
  addToCache: Boolean
) : Job<GenerateOfflineMapResult> by (JobImpl(coreGenerateOfflineMapJob) {
  /**
   * JobImpl receives this lambda, which wraps the core job's result as a GenerateOfflineMapResult.
   */
  GenerateOfflineMapResult.Factory.convertToPublic(coreGenerateOfflineMapJob.result)
}) {

  // Registers this wrapper in the factory cache when requested
  init {
    // The wrapper is cached against its core job only when addToCache is true. This lets Factory
    // hand back this instance for the same core job.
    if (addToCache) {
      Factory.cache(coreGenerateOfflineMapJob, this)
    }
  }

  /**
   * The path to the directory downloaded offline map will be saved to.
   */
  public val downloadDirectoryPath: String
    get() = coreGenerateOfflineMapJob.downloadDirectoryPath

  /**
   * Source online map to be taken offline.
   */
  private var _onlineMap: ArcGISMap? = null
  // Conversion runs at most once while it returns non-null. A null result is not remembered and is
  // retried on each read.
  public val onlineMap: ArcGISMap?
    get() = _onlineMap ?: ArcGISMap.Factory.convertToPublic(
      coreGenerateOfflineMapJob.onlineMap
    ).also { _onlineMap = it }

  /**
   * The parameter overrides applied to the overall task's parameters as provided by [OfflineMapTask].
   */
  private var _parameterOverrides: GenerateOfflineMapParameterOverrides? = null
  // Overrides may be absent. As with onlineMap, null is not cached, so every read repeats the
  // conversion until one succeeds.
  public val parameterOverrides: GenerateOfflineMapParameterOverrides?
    get() = _parameterOverrides ?: GenerateOfflineMapParameterOverrides.Factory.convertToPublic(
      coreGenerateOfflineMapJob.parameterOverrides
    ).also { _parameterOverrides = it }

  /**
   * The parameters that specify the offline map to generate.
   */
  private var _parameters: GenerateOfflineMapParameters? = null
  // Non-null by contract: a null conversion throws NullPointerException before anything is stored.
  public val parameters: GenerateOfflineMapParameters
    get() = _parameters ?: GenerateOfflineMapParameters.Factory.convertToPublic(
      coreGenerateOfflineMapJob.parameters
    )!!.also { _parameters = it }

  /**
   * The offline map task used to create this download job.
   */
  private var _task: OfflineMapTask? = null
  internal val task: OfflineMapTask?
    get() = _task ?: OfflineMapTask.Factory.convertToPublic(
      coreGenerateOfflineMapJob.task,
    ).also { _task = it }

  public companion object {
    /**
     * Constructs a new [GenerateOfflineMapJob] instance from the given [json] string.
     * If there is an error during object construction, exceptions are suppressed.
     */
    public fun fromJsonOrNull(json: String): GenerateOfflineMapJob? {
      return runCatching {
        // Returns null rather than throwing for unparsable JSON, for JSON describing a different
        // job type (the cast fails), or when conversion yields null.
        JobImpl.Factory.convertToPublic(CoreJob.fromJSON(json)) as GenerateOfflineMapJob
      }.getOrNull()
    }
  }

  /**
   * This factory caches the wrappers of this job type.
   */
  internal object Factory : WrapperCachingFactory<CoreGenerateOfflineMapJob, GenerateOfflineMapJob>(
    ::GenerateOfflineMapJob
  )
}
