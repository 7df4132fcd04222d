/*
 * Turns a list holding two aircraft snapshots into an Observable of DsrAdsbInfo items, one per
 * aircraft in the later snapshot that differs from the earlier one.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbInfo
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.DsrAdsbInfo

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

// Emits the aircraft that are new or changed compared with the previous update.
internal object BindToConnectionAdsbDiff :
    Function<List<List<AdsbInfo.Aircraft>>, ObservableSource<out DsrAdsbInfo>> {
    override fun apply(list: List<List<AdsbInfo.Aircraft>>): ObservableSource<out DsrAdsbInfo> {
        // Only the first two elements are read: index 0 is the previous list and index 1 the
        // current. A list with fewer than two elements throws.
        val (prev, curr) = list
        // An aircraft is kept when the first previous entry with the same code is not equal to it,
        // or when no such entry exists; e.g. prev [A1] and curr [A1, B] emit only B.
        return Observable.fromIterable(
            curr.filter { a -> prev.firstOrNull { it.code == a.code } != a }.map { DsrAdsbInfo(it) }
        )
    }
}
