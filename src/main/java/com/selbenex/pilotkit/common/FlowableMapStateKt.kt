/*
 * Adds mapState, which folds each upstream item into a running state and emits each new state.
 */
package com.selbenex.pilotkit.common

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.util.function.BiFunction

fun <T : Any, S : Any> Flowable<T>.mapState(seed: S, mapper: BiFunction<S, T, S>): Flowable<S> {
        // Passes through RxJavaPlugins.onAssembly so that any installed assembly hooks see the new
        // Flowable.
        return RxJavaPlugins.onAssembly(MapStateFlowable(this, seed, mapper))
    }
