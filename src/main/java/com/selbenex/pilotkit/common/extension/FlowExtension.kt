/*
 * Small Flow helpers. They replace a null receiver with an empty flow or a single-null flow, run a
 * suspending block per value with bounded concurrency, and pair each value with its predecessor.
 */
package com.selbenex.pilotkit.common.extension

import kotlinx.coroutines.flow.DEFAULT_CONCURRENCY
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

internal fun <T> Flow<T>?.orEmpty(): Flow<T> = this ?: flowOf()

internal fun <T> Flow<T>?.orNull() = this ?: flowOf(null)

internal suspend fun <T> Flow<T>.collectMerge(maxConcurrency: Int = DEFAULT_CONCURRENCY, block: suspend (T) -> Unit) =
    flatMapMerge(maxConcurrency) { value ->
        flow<Unit> { block(value) }
    }.collect()

internal fun <T> Flow<T>.pairwiseNullable() = flow {
    // The first emitted pair has null as its previous value.
    var prev: T? = null
    collect { curr ->
        emit(prev to curr)
        prev = curr
    }
}
