/*
 * Maps an optional action edit context to its orientation stream when it is a
 * ParallelSearchActionContext. Any other type, or an empty input, becomes null through the safe
 * cast, and orNullOptional supplies the returned source, as in LengthMapper.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object OrientationMapper
    : Function<Optional<FlightActionEditContext>, ObservableSource<Optional<Int>>> {
    override fun apply(t: Optional<FlightActionEditContext>): ObservableSource<Optional<Int>> =
        (t.value as? ParallelSearchActionContext)?.orientation.orNullOptional()
}
