/*
 * Declares a contract for external control: start() plus four RxJava streams, three wrapped in
 * Optional because RxJava 3 cannot emit null, so absence arrives as an empty value.
 */
package com.selbenex.pilotkit.service.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSystem

import io.reactivex.rxjava3.core.Observable

interface ExternalControlService {

    fun start()

    val system: Observable<Optional<EcsSystem>>
    val activeController: Observable<Optional<EcsController>>
    val terrainFollow: Observable<TerrainFollow>
    val criticalFlightMessage: Observable<Optional<EcsMessage>>

    companion object {
        const val TIMEOUT_S = 120L
    }
}
