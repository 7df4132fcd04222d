/*
 * Turns an optional cellular remote controller into a stream of whether cellular is enabled. It is
 * a class holding the view model, not a stateless object, because the helper it needs is declared
 * on that model.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.remotecontroller.type.CellularRemoteController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class CellularEnabledSelector(private val model: SystemInfoViewModel) :
    Function<Optional<CellularRemoteController>, ObservableSource<out Boolean>> {
    override fun apply(it: Optional<CellularRemoteController>): ObservableSource<out Boolean> {
        // with(model) brings the view model's orFalse into scope, so an empty Optional or a null
        // flag still yields a Boolean source.
        return with(model) { it.value?.isCellularEnabled.orFalse() }
    }
}
