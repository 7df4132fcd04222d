/*
 * Models a drop accessory that shows a toggling pill button and releases chosen gear slots on the
 * drone. The button's expanded state lives in a relay that the button's own click handler flips.
 * drop reads the latest gear status and builds a control command from it, then sends that command
 * through the drone.
 */
package com.selbenex.ixteto20system.model.accessory

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AccessoriesProxyKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.JettisionGearControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.JettisionGearStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearActionEnum
import com.selbenex.ixteto20system.R
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.ixteto20system.ui.accessory.DropAccessoryFragment
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.PillButtonWithOverlay
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable

internal class DropAccessory(private val drone: IIxtetoDroneDevice, val gearStatus: Observable<JettisionGearStatusBean>) :
    Accessory,
    Ixteto20Component {

    override val id = "drop"
    override val name = LocalizedIconResource(
        com.selbenex.pilotkit.R.drawable.ic_accessory_dropper,
        R.string.accessory_drop,
        true
    )

    // Resolved from the current scope, falling back to the root scope
    private val fragment: DropAccessoryFragment =
        scopeHolder.scope.get()?.get<DropAccessoryFragment>() ?: getKoin().rootScope.get()

    /**
     * Starts collapsed, and every accept re-emits a new pill button through pillButton.
     */
    private val isExpanded = BehaviorRelay.createDefault(false)
    override val pillButton: Observable<PillButton> =
        isExpanded.map { expanded ->
            PillButtonWithOverlay(
                id,
                name,
                2,
                expanded,
                false,
                fragment,
                true
            ) {
                // Flips the state captured in this emission, so a click on a collapsed button
                // expands it.
                isExpanded.accept(!expanded)
            }
        }

    /**
     * Only the first status emission is used. The command has one entry per status slot, or no
     * entries when status is null, so indices outside that range are ignored. Example: with four
     * slots, drop(1, 3) gives NO_THROW, ACTION_THROW, NO_THROW, ACTION_THROW.
     */
    fun drop(vararg indices: Int) = gearStatus.take(1).flatMapCompletable { status ->
        val new = List(status.status?.size ?: 0) { index ->
            if (indices.contains(index)) {
                ThrowingGearActionEnum.ACTION_THROW
            } else {
                ThrowingGearActionEnum.NO_THROW
            }
        }
        // The module ID is copied from the status so the command targets the same module, and the
        // action's emitted result is discarded.
        JettisionGearControlBean(status.moduleID, new).let { control ->
            drone.action(control, AccessoriesProxyKey.keyJettisionGearControl).ignoreElement()
        }
    }
}
