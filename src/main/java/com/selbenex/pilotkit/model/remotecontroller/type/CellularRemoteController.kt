/*
 * Streams a controller's cellular state; cellularLevel is an Optional so it can report no level,
 * unlike activeLevel.
 */
package com.selbenex.pilotkit.model.remotecontroller.type

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.Signal
import io.reactivex.rxjava3.core.Observable

interface CellularRemoteController {
    val activeLevel: Observable<Signal>
    val cellularLevel: Observable<Optional<Signal>>
    val isCellularEnabled: Observable<Boolean>
}
