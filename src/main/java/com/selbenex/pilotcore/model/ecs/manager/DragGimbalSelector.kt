/*
 * Maps an EcsController to its dragGimbal stream of DsrDragGimbalCommand values, as a stateless
 * RxJava Function object usable wherever an operator takes such a mapper.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.hub.dsr.command.DsrDragGimbalCommand
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object DragGimbalSelector :
    Function<EcsController, ObservableSource<out DsrDragGimbalCommand>> {

    override fun apply(
        it: EcsController
    ): ObservableSource<out DsrDragGimbalCommand> =
        it.dragGimbal
}
