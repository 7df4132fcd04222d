package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.collections.ObservableListFlow
import com.sytenix.internal.jni.CoreJob
import com.sytenix.internal.jni.CoreOfflineMapSyncJob
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.PortalItem
import com.sytenix.tasks.Job
import com.sytenix.tasks.JobImpl
import com.sytenix.tasks.geodatabase.GeodatabaseDeltaInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * A background job that represents synchronizing an offline map.
 *
 * You can use this job to determine the progress of the synchronization
 * request and to access its result when the request is complete.
 *
 * To run the job, use the [start] method. Use [cancel] to cancel the job, or
 * [pause] to pause it.
 */
public class OfflineMapSyncJob internal constructor(
  internal val coreOfflineMapSyncJob: CoreOfflineMapSyncJob,
  addToCache: Boolean
) : Job<OfflineMapSyncResult> by (JobImpl(coreOfflineMapSyncJob) {
  /**
   * Supplies JobImpl with the conversion from the core sync result to OfflineMapSyncResult.
   */
  OfflineMapSyncResult.Factory.convertToPublic(coreOfflineMapSyncJob.result)
}) {

  // Registers this wrapper in the factory cache when requested
  init {
    // Registration is skipped when addToCache is false, so Factory holds no entry for this wrapper
    // in that case.
    if (addToCache) {
      Factory.cache(coreOfflineMapSyncJob, this)
    }
  }

  /**
   * A stateFlow of [GeodatabaseDeltaInfo] objects for each geodatabase in the offline map used in synchronizing.
   */
  private var _geodatabaseDeltaInfos: StateFlow<List<GeodatabaseDeltaInfo>>? = null
  // Built once and reused, so collectors of repeated reads share one flow over the core
  // geodatabase delta list. The cast makes this getter throw if the flow is not a StateFlow.
  public val geodatabaseDeltaInfos: StateFlow<List<GeodatabaseDeltaInfo>>
    get() = _geodatabaseDeltaInfos
      ?: (ObservableListFlow<GeodatabaseDeltaInfo>(coreOfflineMapSyncJob.geodatabaseDeltaInfos) as StateFlow<List<GeodatabaseDeltaInfo>>)
        .also { _geodatabaseDeltaInfos = it }

  /**
   * The parameters used when synchronizing the offline map.
   */
  private var _parameters: OfflineMapSyncParameters? = null
  // Throws NullPointerException if the core parameters convert to null. A successful conversion is
  // cached for later reads.
  public val parameters: OfflineMapSyncParameters
    get() = _parameters ?: OfflineMapSyncParameters.Factory.convertToPublic(coreOfflineMapSyncJob.parameters)!!
      .also { _parameters = it }

  /**
   * A stateFlow of the [PortalItem] objects used in synchronizing an offline map from the portal.
   */
  private var _portalItems: StateFlow<List<PortalItem>>? = null
  // Same reuse as geodatabaseDeltaInfos: one ObservableListFlow wraps the core portal item list
  // for the life of this wrapper.
  internal val portalItems: StateFlow<List<PortalItem>>
    get() = _portalItems ?: (ObservableListFlow<PortalItem>(
      coreOfflineMapSyncJob.portalItems,
    ) as StateFlow<List<PortalItem>>).also { _portalItems = it }

  public companion object {
    /**
     * Constructs a new [OfflineMapSyncJob] instance from the given [json] string.
     * If there is an error during object construction, exceptions are suppressed.
     */
    public fun fromJsonOrNull(json: String): OfflineMapSyncJob? {
      return runCatching {
        // Any exception, including a failed cast when the JSON holds another job type, is
        // swallowed and null is returned.
        JobImpl.Factory.convertToPublic(CoreJob.fromJSON(json)) as OfflineMapSyncJob
      }.getOrNull()
    }
  }

  /**
   * This factory caches the wrappers of this job type.
   */
  internal object Factory : WrapperCachingFactory<CoreOfflineMapSyncJob, OfflineMapSyncJob>(
    ::OfflineMapSyncJob
  )
}
