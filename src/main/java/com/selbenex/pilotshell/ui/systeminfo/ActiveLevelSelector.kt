/*
 * Maps an optional cellular remote controller to a stream of its optional active signal level. It
 * returns a source rather than a value, so it fits operators such as switchMap or flatMap.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.remotecontroller.type.CellularRemoteController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object ActiveLevelSelector : Function<Optional<CellularRemoteController>, ObservableSource<out Optional<Signal>>> {
    override fun apply(it: Optional<CellularRemoteController>): ObservableSource<out Optional<Signal>> {
        // An empty Optional makes the safe call pass null to mapNull, which must still return a
        // source of Optional<Signal>.
        return it.value?.activeLevel.mapNull()
    }
}
