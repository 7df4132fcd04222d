/*
 * Publishes whether a drop accessory is attached, based on the drone's jettison gear status
 * stream. Each status is classed as valid or not by isValid. Only changes in that class reach the
 * map, which produces either a new DropAccessory that shares the same status stream or an empty
 * Optional.
 */
package com.selbenex.ixteto20system.manager

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AccessoriesProxyKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.JettisionGearStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearValidEnum
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.ixteto20system.manager.type.Ixteto20AccessoryManager
import com.selbenex.ixteto20system.model.accessory.DropAccessory
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.accessory.Accessory
import io.reactivex.rxjava3.core.Observable

class BaseIxteto20AccessoryManager(
    drone: IIxtetoDroneDevice
) : Ixteto20AccessoryManager {

    private val gearStatus = drone.observe(AccessoriesProxyKey.keyJettisionGearStatus)

    /**
     * distinctUntilChanged is keyed on isValid, so repeated statuses with the same validity pass
     * only once, and a DropAccessory is built only when validity flips. startWithItem gives
     * subscribers an empty value first, and replay(1).refCount shares the latest value among them.
     */
    override val accessory: Observable<Optional<Accessory>> = gearStatus
        .distinctUntilChanged(::isValid)
        .map {
            if (isValid(it)) {
                Optional<Accessory>(DropAccessory(drone, gearStatus))
            } else {
                Optional<Accessory>()
            }
        }
        .startWithItem(Optional<Accessory>())
        .replay(1)
        .refCount()

    /**
     * A status counts as valid only when validFlag is non-null, has at least four entries and
     * starts with four VALID flags; for example, flags VALID, VALID, VALID, INVALID give false.
     */
    private fun isValid(bean: JettisionGearStatusBean): Boolean {
        val validFlags: List<ThrowingGearValidEnum> = bean.validFlag ?: return false

        if (validFlags.size < 4) return false

        // The first four gear flags must all be valid
        val anyInvalid = validFlags.subList(0, 4).any { it != ThrowingGearValidEnum.VALID }
        if (anyInvalid) return false

        return true
    }
}
