/*
 * A destroyable holder of components that exposes their current list, their count, and connect and
 * disconnect streams.
 */
package com.selbenex.pilotkit.manager

import com.selbenex.pilotkit.common.Destroyable
import io.reactivex.rxjava3.core.Observable

interface ComponentManager<T : Any>: Destroyable {
    val components: List<T>
    val connected: Observable<out T>
    val disconnected: Observable<out T>
    val size: Int
}
