package com.sytenix.tasks.tilecache

import com.sytenix.internal.jni.CoreEstimateTileCacheSizeJob
import com.sytenix.internal.jni.CoreJob
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.tasks.Job
import com.sytenix.tasks.JobImpl
import com.sytenix.tasks.JobMessage
import com.sytenix.tasks.JobStatus

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A job that represents the long running operation of estimating final tile cache size.
 *
 * After starting the job and checking that no error occurred during job creation using the [status] property, call [result] to get the completed [EstimateTileCacheSizeResult].
 *
 * The result will have a final tile size estimation showing the potential output data size of the tile cache created.
 *
 * @property serverJobId The job ID returned by the server.
 */
public class EstimateTileCacheSizeJob internal constructor(
    internal val coreEstimateTileCacheSizeJob: CoreEstimateTileCacheSizeJob,
    addToCache: Boolean
) : Job<EstimateTileCacheSizeResult> {

    /**
     * The converter is a lambda, so the core result is read only when the delegate invokes it, not
     * while this job is being constructed.
     */
    private val delegate = JobImpl(
        coreJob = coreEstimateTileCacheSizeJob,
        resultConverter = {
            EstimateTileCacheSizeResult.Factory.convertToPublic(coreEstimateTileCacheSizeJob.result)
        }
    )

    /**
     * Property initializers run in declaration order, so the delegate is already built when this
     * block runs and a cached instance is never handed out half-initialized.
     */
    init {
        // cache this instance such that the CoreJob JNI pointer can be converted back to the
        // same instance of EstimateTileCacheSizeJob, if a new wrapper is not needed.
        if (addToCache) {
            // When addToCache is false this instance is not registered, and the cache is left as
            // it was.
            Factory.cache(coreEstimateTileCacheSizeJob, this)
        }
    }

    /**
     * Attempts to start the job.
     *
     * @return true if the job has started, false if the job cannot be started
     */
    override fun start(): Boolean = delegate.start()

    /**
     * Returns the job result.
     *
     * This method must be called from a coroutine.
     *
     * A [CancellationException] is thrown when the job is cancelled using the [cancel] method or if
     * the coroutine given is cancelled.
     *
     * @return the job completion result.
     */
    override suspend fun result(): Result<EstimateTileCacheSizeResult> = delegate.result()

    /**
     * Returns the current flowing status of the [Job].
     */
    override val status: StateFlow<JobStatus>
        get() = delegate.status

    /**
     * Returns the current flowing progress of the [Job].
     */
    override val progress: StateFlow<Int>
        get() = delegate.progress

    /**
     * Returns the job ID returned by the server.
     *
     * Returns an empty string if the value of json response does not contain job ID or if the job
     * was not created by making a request to a REST endpoint.
     */
    override val serverJobId: String
        get() = delegate.serverJobId

    /**
     * Returns the messages (including errors) flowing from the service.
     */
    override val messages: SharedFlow<JobMessage>
        get() = delegate.messages

    /**
     * Cancels a job.
     *
     * If the job is currently running, this has the side effect of stopping execution of the job and
     * causing the job's status to change to [JobStatus.CANCELING]. If the task allows cancellation
     * of the job and cancellation of the job is successful, then the job's status changes to
     * [JobStatus.CANCELED]. If the given task doesn't support job cancellation, or if it is unable
     * to cancel the job for other reasons, then the job's status reverts to its previous value of
     * [JobStatus.STARTED] or [JobStatus.FETCHING_RESULTS].
     *
     * This method waits until cancellation was successful or failed before returning.
     *
     * @return [Result.success] if the job was successfully cancelled, otherwise [Result.failure].
     */
    override suspend fun cancel(): Result<Unit> = delegate.cancel()

    /**
     * Pauses a job.
     *
     * If the job is currently running, this has the side effect of stopping execution of the job and
     * causing the job's status to change to [JobStatus.PAUSED]. If the job doesn't support pausing
     * or if it is unable to be paused for other reasons, then the job's status remains unchanged.
     *
     * @return `true` if the job was successfully paused, otherwise `false`.
     */
    override fun pause(): Boolean = delegate.pause()

    /**
     * Checks the current status of a submitted job.
     *
     * When the job is still running on the service, the job's status remains unchanged, i.e. it
     * continues to display its current status. When the job has failed, however, its status will
     * change to [JobStatus.ERROR]. When a completed job is checked, the status will remain
     * [JobStatus.SUCCEEDED].
     */
    override suspend fun checkStatus(): Result<Unit> = delegate.checkStatus()

    /**
     * Serializes this object to a JSON string.
     *
     * @return a JSON string.
     */
    override fun toJson(): String = delegate.toJson()

    /**
     * Takes the constructor reference, so every wrapper this factory builds passes through the
     * same init block and its addToCache check.
     */
    internal object Factory : WrapperCachingFactory<CoreEstimateTileCacheSizeJob, EstimateTileCacheSizeJob>(
        ::EstimateTileCacheSizeJob
    )

    public companion object {

        /**
         * Creates a [EstimateTileCacheSizeJob] instance from a serialized JSON string.
         *
         * @return A new [EstimateTileCacheSizeJob] instance, or null if it cannot be created.
         * @param json created by serializing a job to JSON using the toJson() method.
         */
        public fun fromJsonOrNull(json: String): EstimateTileCacheSizeJob? {
            return try {
                // The cast throws ClassCastException when the JSON describes a different kind of
                // job; that is caught below and returned as null, the same as a parse failure.
                JobImpl.Factory.convertToPublic(CoreJob.fromJSON(json)) as EstimateTileCacheSizeJob
            } catch (e: Throwable) {
                // Any Throwable, including errors from the native parse and a failed cast, becomes
                // null, so callers cannot tell the causes apart.
                null
            }
        }
    }

}
