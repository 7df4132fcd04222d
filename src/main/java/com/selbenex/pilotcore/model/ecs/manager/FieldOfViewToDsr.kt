/*
 * Wraps a FieldOfView in a DsrFieldOfView, as a stateless RxJava Function object for use in map.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.hub.dsr.command.DsrFieldOfView
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import io.reactivex.rxjava3.functions.Function

internal object FieldOfViewToDsr :
    Function<FieldOfView, DsrFieldOfView> {

    override fun apply(it: FieldOfView): DsrFieldOfView =
        DsrFieldOfView(it)
}
