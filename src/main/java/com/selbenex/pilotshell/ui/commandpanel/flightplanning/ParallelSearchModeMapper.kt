/*
 * Maps an optional edit context to a source of optional parallel search modes, taking the mode
 * only from a ParallelSearchActionContext.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ParallelSearchModeMapper : Function<Optional<out FlightActionEditContext>, ObservableSource<out Optional<ParallelSearchMode>>> {

    /**
     * An empty Optional and any other context type both become null through the safe cast, and
     * orNullOptional is then called on that null.
     */
    override fun apply(it: Optional<out FlightActionEditContext>) = it.value.let { it as? ParallelSearchActionContext }?.mode.orNullOptional()
}
