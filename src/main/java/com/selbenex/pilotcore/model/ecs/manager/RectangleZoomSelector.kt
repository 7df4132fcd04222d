/*
 * Maps an EcsController to its rectangleZoomCommand stream of DsrRectangleZoomCommand values, as a
 * stateless RxJava Function object usable wherever an operator takes such a mapper.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRectangleZoomCommand
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object RectangleZoomSelector :
    Function<EcsController, ObservableSource<out DsrRectangleZoomCommand>> {

    override fun apply(
        it: EcsController
    ): ObservableSource<out DsrRectangleZoomCommand> =
        it.rectangleZoomCommand
}
