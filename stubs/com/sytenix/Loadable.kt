// Stand-in for the map SDK's loadable resources: the stand-in engine loads every resource at once.
package com.sytenix

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The load status of a [Loadable].
 */
public sealed class LoadStatus {
    public object NotLoaded : LoadStatus()
    public object Loading : LoadStatus()
    public object Loaded : LoadStatus()
    public data class FailedToLoad(val error: Throwable) : LoadStatus()

    /** Loading has ended: loaded or failed. */
    public val isTerminal: Boolean get() = this is Loaded || this is FailedToLoad
}

/**
 * A resource that loads its metadata before use.
 */
public interface Loadable {
    public val loadStatus: StateFlow<LoadStatus>
    public suspend fun load(): Result<Unit>
    public suspend fun retryLoad(): Result<Unit>
    public fun cancelLoad()
}

/**
 * [Loadable] of a native object: NotLoaded until [load], then Loaded (the stand-in engine has nothing to fetch).
 */
internal class LoadableImplWithCore(@Suppress("unused") private val core: Any?) : Loadable {
    private val status = MutableStateFlow<LoadStatus>(LoadStatus.NotLoaded)

    override val loadStatus: StateFlow<LoadStatus> get() = status

    override suspend fun load(): Result<Unit> {
        if (status.value != LoadStatus.Loaded) {
            status.value = LoadStatus.Loading
            status.value = LoadStatus.Loaded
        }
        return Result.success(Unit)
    }

    override suspend fun retryLoad(): Result<Unit> = load()

    override fun cancelLoad() {
        if (status.value == LoadStatus.Loading) status.value = LoadStatus.NotLoaded
    }
}
