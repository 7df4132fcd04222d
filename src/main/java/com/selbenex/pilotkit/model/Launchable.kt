package com.selbenex.pilotkit.model

import com.selbenex.pilotkit.concurrent.Threads

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Each call makes a new scope that nothing else holds, so the returned job is the only handle for
 * cancelling the work.
 */
interface Launchable {

    /**
     *
     *  Launch a new coroutine in a new scope on the given dispatcher.
     *
     *  @param dispatcher    IO dispatcher by default but allow to overwrite the dispatcher.
     *  @param action        Async action to wrap in the coroutine.
     *  @return              Associated job.
     */
    fun launch(
        dispatcher: CoroutineDispatcher = Threads.ioDispatcher,
        action: suspend () -> Unit
    ): Job = CoroutineScope(dispatcher).launch { action() }
}
