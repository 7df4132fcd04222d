/*
 * Keeps the flight controller's running-flight-plan flag and the mission manager's listeners in
 * step with playback of the shared mission executor. play sets the flag and then hands the
 * missions to the superclass. When that playback ends by completion, error or disposal, cleanup
 * detaches the manager's listeners and clears the flag, and stopExecution does the same on
 * subscription.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.pilotkit.model.flightplanning.missions.AbstractMissionExecutor
import com.selbenex.pilotkit.model.flightplanning.missions.Mission
import io.reactivex.rxjava3.core.Completable

/**
 * Supports [AbstractMissionExecutor].
 */
class BaseDji5MissionExecutor(
        private val flightController: Dji5FlightController,
        private val missionManager: Dji5MissionManager
) : AbstractMissionExecutor(), Dji5Component, Dji5MissionExecutor {

    override fun logStatus(message: String) { log.i(message) }

    override fun play(missionItems: List<Mission>): Completable {
        // An empty list leaves the flag false, though playback is still delegated.
        flightController.setIsRunningFlightPlan(missionItems.isNotEmpty())
        return super.play(missionItems)
            .doFinally({ cleanup() })
    }

    override fun stopExecution(): Completable = Completable.create { emitter ->
        cleanup()
        emitter.onComplete()
    }

    /**
     * May run twice, from doFinally and from stopExecution, so both steps must stay harmless on
     * repeat.
     */
    private fun cleanup() {
        missionManager.removeListeners()
        flightController.setIsRunningFlightPlan(false)
    }
}
