package com.sytenix.tasks.geodatabase

import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreJob
import com.sytenix.internal.jni.CoreSyncGeodatabaseJob
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.tasks.Job
import com.sytenix.tasks.JobImpl
import com.sytenix.tasks.JobMessage
import com.sytenix.tasks.JobStatus
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A job that synchronizes a geodatabase. Its result is the list of [SyncLayerResult]s.
 */
public class SyncGeodatabaseJob internal constructor(
  internal val coreSyncGeodatabaseJob: CoreSyncGeodatabaseJob,
  addToCache: Boolean,
) : Job<List<SyncLayerResult>> {

  /**
   * This is the backing cache for geodatabaseDeltaInfo. Once it is set, later reads return this
   * same object and never read the core again.
   */
  private var _geodatabaseDeltaInfo: GeodatabaseDeltaInfo? = null

  /**
   * When invoked, the converter turns the core result collection into the public
   * List<SyncLayerResult> returned by result().
   */
  private val delegate = JobImpl(
    coreJob = coreSyncGeodatabaseJob,
    resultConverter = {
      coreSyncGeodatabaseJob.result.convertToPublic()
    }
  )

  init {
    if (addToCache) {
      // This runs after delegate is assigned, since initializers run in declaration order. The
      // wrapper is registered only when addToCache is set.
      Factory.cache(coreSyncGeodatabaseJob, this)
    }
  }

  /**
   * The geodatabase delta info of this job. Converted on first access and cached afterwards.
   *
   * @see [GeodatabaseDeltaInfo]
   */
  public val geodatabaseDeltaInfo: GeodatabaseDeltaInfo
    get() = _geodatabaseDeltaInfo ?: GeodatabaseDeltaInfo.Factory
      .convertToPublic(coreSyncGeodatabaseJob.geodatabaseDeltaInfo).also { _geodatabaseDeltaInfo = it }

  public override suspend fun cancel(): Result<Unit> = delegate.cancel()

  public override suspend fun checkStatus(): Result<Unit> = delegate.checkStatus()

  public override val messages: SharedFlow<JobMessage> get() = delegate.messages

  public override val progress: StateFlow<Int> get() = delegate.progress

  public override val serverJobId: String? get() = delegate.serverJobId

  public override val status: StateFlow<JobStatus> get() = delegate.status

  public override fun pause(): Boolean = delegate.pause()

  public override suspend fun result(): Result<List<SyncLayerResult>> = delegate.result()

  public override fun start(): Boolean = delegate.start()

  public override fun toJson(): String = delegate.toJson()

  public companion object {
    /**
     * Creates an instance of a [SyncGeodatabaseJob] from a JSON string.
     * Returns null if the string does not represent a valid Job.
     */
    public fun fromJsonOrNull(json: String): SyncGeodatabaseJob? = runCatching {
      // runCatching maps any throw to null, including the cast failing when the JSON holds another
      // kind of job or converts to null.
      JobImpl.Factory.convertToPublic(CoreJob.fromJSON(json)) as SyncGeodatabaseJob
    }.getOrNull()
  }

  internal object Factory : WrapperCachingFactory<CoreSyncGeodatabaseJob, SyncGeodatabaseJob>(
    ::SyncGeodatabaseJob
  )
}
