/*
 * Declares the accessory manager, which adds a single-accessory stream keyed by id and a
 * discreet-mode command to the shared component manager.
 */
package com.selbenex.dji4system.manager.type

import com.selbenex.pilotkit.manager.ComponentManager
import com.selbenex.pilotkit.model.accessory.Accessory

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface DpsAccessoryManager : ComponentManager<Accessory> {
    fun getAccessory(id: String): Observable<Accessory>
    fun setDiscreetMode(): Completable
}
