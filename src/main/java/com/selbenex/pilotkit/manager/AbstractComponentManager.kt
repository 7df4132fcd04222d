/*
 * Tracks connected components in insertion order and publishes connect and disconnect events.
 * Subclasses report changes through acceptConnected and acceptDisconnected. Each of these updates
 * the set under its lock and then emits on the matching relay. destroy disconnects every component
 * still held.
 */
package com.selbenex.pilotkit.manager

import com.selbenex.pilotkit.model.log.DsLog
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.toObservable

abstract class AbstractComponentManager<T : Any> : ComponentManager<T> {
    private val componentSet: MutableSet<T> = LinkedHashSet()
    private val connectedRelay: PublishRelay<T> = PublishRelay.create()
    private val disconnectedRelay: PublishRelay<T> = PublishRelay.create()
    /**
     * Each subscriber first receives a snapshot of the components held at subscribe time, then any
     * later connections as they arrive.
     */
    override val connected: Observable<T> = Observable.merge(Observable.defer { components.toObservable() }, connectedRelay)
    override val disconnected: Observable<T> = disconnectedRelay

    override val components: List<T>
        get() = synchronized(componentSet) { componentSet.toList() }

    override val size
        get() = componentSet.size

    protected fun acceptConnected(component: T) {
        DsLog.d("$component connected")
        synchronized(componentSet) { componentSet.add(component) }
        connectedRelay.accept(component)
    }

    protected open fun acceptDisconnected(component: T) {
        DsLog.d("$component disconnected")
        synchronized(componentSet) { componentSet.remove(component) }
        disconnectedRelay.accept(component)
    }

    override fun destroy() {
        // Walks the copy returned by components, so the removals made in acceptDisconnected never
        // change the collection being iterated.
        components.forEach { acceptDisconnected(it) }
    }
}
