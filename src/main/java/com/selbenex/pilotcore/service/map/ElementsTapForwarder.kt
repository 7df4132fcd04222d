/*
 * Tracks the interactive elements of several symbol renderers and forwards their additions,
 * removals, state changes and taps to the touch handler that the supplier returns at the moment of
 * each event. start() merges each renderer's add and remove streams. Each added element gets one
 * parent job that runs a state collector and a tap collector. A removal cancels that job, updates
 * the shared element set, notifies the handler and strips touch points from the element's
 * graphics. The per-element job map is local to start(), so it exists only for that call.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.common.extension.collectMerge
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.SymbolRenderer
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.supervisorScope

/**
 * Centralizes touch handling for all interactive elements: forwards added, removed,
 * state-change and tap events of every renderer's elements to the map touch handler.
 * */
class ElementsTapForwarder(
    private val mapTouchHandler: () -> ArcGisTouchHandler?,
    private val elements: ConcurrentHashMap.KeySetView<InteractiveElement, Boolean>,
    vararg private val renderers: SymbolRenderer,
) {

    /**
     * Suspends until every renderer collector ends or the caller is cancelled. supervisorScope
     * stops one failing renderer from cancelling the others.
     */
    suspend fun start() {
        val elementJobs = ConcurrentHashMap<InteractiveElement, Job>()
        try {
            supervisorScope {
                renderers.forEach { renderer ->
                    launch {
                        renderer.events()
                            .collectMerge(maxConcurrency = Int.MAX_VALUE) { event ->
                                when (event) {
                                    is RendererElementEvent.Added -> {
                                        // The shared job map lets a later Removed event, even one
                                        // from a different renderer, find and cancel this
                                        // element's collectors.
                                        onElementAdded(
                                            element = event.element,
                                            jobs = elementJobs
                                        )
                                    }

                                    is RendererElementEvent.Removed -> {
                                        onElementRemoved(
                                            element = event.element,
                                            jobs = elementJobs
                                        )
                                    }
                                }
                            }
                    }
                }
            }
        } finally {
            // By now supervisorScope has finished or cancelled all children, so clearing only
            // drops the stale job references.
            elementJobs.clear()
        }
    }

    /**
     * Added and Removed events interleave in arrival order; there is no ordering guarantee between
     * the two streams.
     */
    private fun SymbolRenderer.events(): Flow<RendererElementEvent> {
        return merge(
            onElementAdded.asFlow().map { source -> RendererElementEvent.Added(source) },
            onElementRemoved.asFlow().map { source -> RendererElementEvent.Removed(source) }
        )
    }

    private suspend fun onElementAdded(
        element: InteractiveElement,
        jobs: ConcurrentHashMap<InteractiveElement, Job>
    ) {
        elements.add(element)
        // The handler is looked up per call, so a null handler skips the notification while the
        // element is still tracked in the set.
        mapTouchHandler()?.notifyElementAdded(element)
        // coroutineScope returns only when the element job ends, so each live element holds one
        // merge slot; unbounded maxConcurrency keeps other events flowing.
        coroutineScope {
            val elementScopedJob = launch {
                launch {
                    element.onStateChanged.asFlow()
                        .collect { state ->
                            mapTouchHandler()?.notifyElementStateChange(
                                element = element,
                                state = state
                            )
                        }
                }
                launch {
                    element.onTapped.asFlow()
                        .collect {
                            mapTouchHandler()?.notifyElementTapped(element = element)
                        }
                }
            }
            // A job left over from an earlier add of the same element is cancelled
            jobs.put(element, elementScopedJob)
                ?.also { job ->
                    job.cancelAndJoin()
                }
        }
    }

    private suspend fun onElementRemoved(
        element: InteractiveElement,
        jobs: ConcurrentHashMap<InteractiveElement, Job>
    ) {
        elements.remove(element)
        // Cancelling and joining first means no state or tap notification can reach the handler
        // after notifyElementRemoved.
        jobs.remove(element)?.cancelAndJoin()
        mapTouchHandler()
            ?.notifyElementRemoved(
                element = element
            )
        element.graphics.forEach { graphic -> with(ElementTouchPoint) { graphic.removeElementTouchpoint() } }
    }

    /**
     * Wraps both renderer streams in one type so a single when can dispatch them.
     */
    private sealed interface RendererElementEvent {
        data class Added(val element: InteractiveElement) : RendererElementEvent
        data class Removed(val element: InteractiveElement) : RendererElementEvent
    }
}
