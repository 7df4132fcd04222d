/*
 * Wraps a core geodatabase-generation job as a public Job whose result is a Geodatabase. Every Job
 * member is forwarded to a JobImpl delegate built over the same core object, and the result is
 * converted by a lambda handed to that delegate. When addToCache is true, the new wrapper
 * registers itself in Factory's cache under its core job. fromJsonOrNull rebuilds a job from JSON
 * through JobImpl.Factory and casts it to this type.
 */
package com.sytenix.tasks.geodatabase

import com.sytenix.data.Geodatabase
import com.sytenix.internal.jni.CoreGenerateGeodatabaseJob
import com.sytenix.internal.jni.CoreJob
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.tasks.Job
import com.sytenix.tasks.JobImpl
import com.sytenix.tasks.JobMessage
import com.sytenix.tasks.JobStatus
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A job that generates a geodatabase. Its result is the generated [Geodatabase].
 */
public class GenerateGeodatabaseJob internal constructor(
  internal val coreGenerateGeodatabaseJob: CoreGenerateGeodatabaseJob,
  addToCache: Boolean
) : Job<Geodatabase> {

  /**
   * The lambda reads coreGenerateGeodatabaseJob.result each time it runs, not at construction, so
   * it converts whatever result the core job holds at that moment.
   */
  private val delegate = JobImpl(
    coreJob = coreGenerateGeodatabaseJob,
    resultConverter = { Geodatabase.Factory.convertToPublic(coreGenerateGeodatabaseJob.result) }
  )

  init {
    if (addToCache) {
      // The init block comes after delegate, so the instance put in the cache already has its
      // delegate set.
      Factory.cache(coreGenerateGeodatabaseJob, this)
    }
  }

  public override suspend fun cancel(): Result<Unit> = delegate.cancel()

  public override suspend fun checkStatus(): Result<Unit> = delegate.checkStatus()

  public override val messages: SharedFlow<JobMessage> get() = delegate.messages

  public override val progress: StateFlow<Int> get() = delegate.progress

  public override val serverJobId: String? get() = delegate.serverJobId

  public override val status: StateFlow<JobStatus> get() = delegate.status

  public override fun pause(): Boolean = delegate.pause()

  public override suspend fun result(): Result<Geodatabase> = delegate.result()

  public override fun start(): Boolean = delegate.start()

  public override fun toJson(): String = delegate.toJson()

  public companion object {
    /**
     * Creates an instance of a [GenerateGeodatabaseJob] from a JSON string.
     * Returns null if the string does not represent a valid Job.
     */
    public fun fromJsonOrNull(json: String): GenerateGeodatabaseJob? = runCatching {
      // runCatching turns any thrown error into null. That includes a parse failure and a
      // ClassCastException when the JSON describes another kind of job.
      JobImpl.Factory.convertToPublic(CoreJob.fromJSON(json)) as GenerateGeodatabaseJob
    }.getOrNull()
  }

  internal object Factory : WrapperCachingFactory<CoreGenerateGeodatabaseJob, GenerateGeodatabaseJob>(
    ::GenerateGeodatabaseJob
  )

}
