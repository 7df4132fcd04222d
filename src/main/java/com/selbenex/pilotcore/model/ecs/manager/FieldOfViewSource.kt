/*
 * Emits the field of view of an optional sensor's video control as DsrFieldOfView. The result of
 * orNullOptional is filtered by HasValuePredicate, so empty Optionals emit nothing. It is then
 * unwrapped by ValueUnwrapper, which expects a value and so must run after the filter, and
 * converted by FieldOfViewToDsr.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.hub.dsr.command.DsrFieldOfView
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FieldOfViewSource :
    Function<Optional<Sensor>, ObservableSource<out DsrFieldOfView>> {

    override fun apply(
        optional: Optional<Sensor>
    ): ObservableSource<out DsrFieldOfView> {
        return optional.component1()?.videoControl?.fieldOfView
            .orNullOptional()
            .filter(HasValuePredicate)
            .map(ValueUnwrapper<FieldOfView>())
            .map(FieldOfViewToDsr)
    }
}
