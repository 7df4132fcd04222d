/*
 * Combines a Boolean list, a dock flag and a ControlState into a Pair of the dock flag and the
 * ControlState.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.ecs.ControlState

import io.reactivex.rxjava3.functions.Function3

internal object StartVirtualSticksDockAndControlState :
    Function3<List<Boolean>, Boolean, ControlState, Pair<Boolean, ControlState>> {
    /**
     * The returned Pair holds only dock and controlState; the list argument does not affect the
     * result.
     */
    override fun apply(
        list: List<Boolean>,
        dock: Boolean,
        controlState: ControlState
    ) = dock to controlState
}
