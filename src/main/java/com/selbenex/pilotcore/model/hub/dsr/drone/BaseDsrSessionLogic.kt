/*
 * When the site enables recordOnTakeoff, it watches the aircraft's flight mode and starts video
 * recording each time the aircraft goes from not flying to flying. The camera is switched to
 * record mode before recording starts.
 */
package com.selbenex.pilotcore.model.hub.dsr.drone

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.service.ecs.WebControlService

class BaseDsrSessionLogic(
    system: AircraftSystem,
    site: DsrSite?,
    webControlService: WebControlService
) : Destroyable {

    /**
     * buffer(2, 1) pairs consecutive modes: (not flying, flying) triggers recording, while
     * (flying, flying) does not. This is null when there is no site, the policy is off or there is
     * no aircraft.
     */
    private val rxDisposable = if (site?.recordOnTakeoff == true) {
        system.aircraft?.flightMode
            ?.buffer(2, 1)
            ?.filter { (previous, current) -> !previous.flying && current.flying }
            ?.subscribe {
                webControlService.sendCameraModeCommand(CameraMode.RecordVideo)
                webControlService.sendStartRecordingCommand()
            }
    } else null

    /**
     * A null subscription makes this a no-op.
     */
    override fun destroy() {
        rxDisposable?.dispose()
    }
}
