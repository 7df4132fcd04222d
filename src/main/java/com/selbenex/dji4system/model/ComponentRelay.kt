/*
 * Turns DJI component connection changes into connected and disconnected event streams for one
 * aircraft. Before emit, connect and disconnect only edit a pending set. emit switches the relay
 * live and replays the pending components through connect. It then polls every two seconds and
 * disconnects any active component whose isConnected is false. The connected stream reads the
 * active set when each subscriber arrives and then follows new connections. destroy stops the poll
 * but leaves the sets and isEmitting as they are.
 */
package com.selbenex.dji4system.model

import com.jakewharton.rxrelay3.PublishRelay

import dji.sdk.base.BaseComponent
import dji.sdk.products.Aircraft

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.toObservable

import java.util.concurrent.TimeUnit

/**
 * Boilerplate for correctly emitting connected/disconnected status on DJI products.
 *
 * @property aircraft Aircraft the components belong to.
 */
class ComponentRelay(val aircraft: Aircraft) {

    /**
     * Components already announced as connected; because add returns false for members, a repeated
     * connect emits only once.
     */
    private val activeComponents: MutableSet<BaseComponent> = mutableSetOf()
    /**
     * Components queued before emit. A connect followed by a disconnect before emit leaves nothing
     * queued, so no event is ever sent for that component.
     */
    private val deferredComponents: MutableSet<BaseComponent> = mutableSetOf()
    private val connectedRelay = PublishRelay.create<BaseComponent>()
    private val disconnectedRelay = PublishRelay.create<BaseComponent>()
    val connected:  Observable<BaseComponent> =
        Observable.defer { synchronized(this) { activeComponents.toList() }.toObservable() }
            .mergeWith(connectedRelay)
    val disconnected: Observable<BaseComponent> = disconnectedRelay

    private var isEmitting = false
    private var rxDisposable: Disposable? = null

    /**
     * Emit a connected event for the given component if it is not a currently
     * active component.
     * **THIS CALL WILL BE DEFERRED UNTIL [emit] IS CALLED**
     *
     * @param component Component to potentially emit connected event for.
     */
    @Synchronized
    fun connect(component: BaseComponent) {
        if (!isEmitting) {
            deferredComponents.add(component)
            return
        }

        if (activeComponents.add(component)) {
            connectedRelay.accept(component)
        }
    }

    /**
     * Remove the given component from active components and emit a disconnected event.
     * Before [emit] is called, the component is only removed from the deferred components.
     *
     * @param component Component to emit disconnected event for.
     */
    @Synchronized
    fun disconnect(component: BaseComponent) {
        if (!isEmitting) {
            deferredComponents.remove(component)
            return
        }

        activeComponents.remove(component)
        // Emits even when the component was not active, so repeated disconnect calls emit
        // repeatedly.
        disconnectedRelay.accept(component)
    }

    /**
     * Destroys the timer handling async connection checks.
     */
    fun destroy() {
        // Clearing the reference makes a second destroy call do nothing.
        rxDisposable?.dispose()
        rxDisposable = null
    }

    /**
     * Emit all deferred connections and start timer to check if components
     * become disconnected.
     */
    @Synchronized
    fun emit() {
        isEmitting = true
        // isEmitting is set first so each queued component takes the live path in connect and is
        // emitted once.
        deferredComponents.forEach { connect(it) }
        // Cleared after the loop, since modifying the set while forEach iterates it would throw.
        deferredComponents.clear()

        // Periodically disconnect active components that no longer report being connected.
        rxDisposable = Observable
            .interval(2, TimeUnit.SECONDS).subscribe {
                // filter builds a new list, so disconnect can remove from activeComponents without
                // disturbing this iteration.
                synchronized(this) {
                    activeComponents
                        .filter { !it.isConnected }
                        .forEach { disconnect(it) }
                }
            }
    }
}
