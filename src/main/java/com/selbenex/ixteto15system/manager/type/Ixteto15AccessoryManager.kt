/*
 * Declares a destroyable manager that streams the accessory wrapped in Optional and offers a
 * discreet-mode command as a Completable.
 */
package com.selbenex.ixteto15system.manager.type

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.accessory.Accessory

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Ixteto15AccessoryManager : Destroyable {

    val accessory: Observable<Optional<Accessory>>

    fun setDiscreetMode(): Completable
}
