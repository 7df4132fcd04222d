/*
 * Maps an EcsController to its scrollZoomCommand stream of DsrScrollZoomCommand values, as a
 * stateless RxJava Function object usable wherever an operator takes such a mapper.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.hub.dsr.command.DsrScrollZoomCommand
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ScrollZoomSelector :
    Function<EcsController, ObservableSource<out DsrScrollZoomCommand>> {

    override fun apply(
        it: EcsController
    ): ObservableSource<out DsrScrollZoomCommand> =
        it.scrollZoomCommand
}
