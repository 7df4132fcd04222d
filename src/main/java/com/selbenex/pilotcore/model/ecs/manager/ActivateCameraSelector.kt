/*
 * Maps an EcsController to its activateCamera stream of ControlDescription values, as a stateless
 * RxJava Function object usable wherever an operator takes such a mapper.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ActivateCameraSelector :
    Function<EcsController, ObservableSource<out ControlDescription>> {

    override fun apply(
        it: EcsController
    ): ObservableSource<out ControlDescription> =
        it.activateCamera
}
