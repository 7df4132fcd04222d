// Stand-in for the map SDK's jobs: the interface, its states and the factory of job wrappers.
package com.sytenix.tasks

import com.sytenix.internal.jni.CoreJob
import com.sytenix.internal.jni.CoreJobStatus
import com.sytenix.io.JsonSerializable
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

public interface Job<T> : JsonSerializable {
    public val status: StateFlow<JobStatus>
    public val progress: StateFlow<Int>
    public val serverJobId: String?
    public val messages: SharedFlow<JobMessage>

    public fun start(): Boolean
    public fun pause(): Boolean
    public suspend fun result(): Result<T>
    public suspend fun cancel(): Result<Unit>
    public suspend fun checkStatus(): Result<Unit>
}

public sealed class JobStatus {
    public object NotStarted : JobStatus()
    public object Started : JobStatus()
    public object Paused : JobStatus()
    public object Succeeded : JobStatus()
    public object Failed : JobStatus()
    public object Canceling : JobStatus()

    internal object Factory {
        private val values by lazy { listOf(NotStarted, Started, Paused, Succeeded, Failed, Canceling) }
        fun convertToPublic(core: CoreJobStatus?): JobStatus = values[core?.ordinal ?: 0]
    }
}

/**
 * Finds the public job of a native job: the wrapper that registered itself as the job's owner.
 */
internal abstract class JobFactory {
    fun convertToPublic(core: CoreJob?): Job<*>? = core?.owner as? Job<*>
}
