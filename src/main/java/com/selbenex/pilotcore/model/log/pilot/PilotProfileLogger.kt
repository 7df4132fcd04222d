/*
 * Keeps profileLog in step with authService.pilotStatus while started: each LoggedIn status copies
 * the pilot's email and names into it, and other statuses leave the last values in place.
 */
package com.selbenex.pilotcore.model.log.pilot

import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.service.auth.AuthService
import io.reactivex.rxjava3.core.Scheduler

class PilotProfileLogger(
    private val authService: AuthService,
    scheduler: Scheduler
) : OffsetLogger(scheduler) {

    /**
     * Updated in place, so holders of this instance see later changes; color and unit preferences
     * are never set here.
     */
    val profileLog = PilotProfileLog()

    override fun onStart() {
        subscribe(authService.pilotStatus) { profileUpdated(it) }
    }

    override fun onStop() {
        dispose()
    }

    private fun profileUpdated(status: PilotStatus) {
        if (status is PilotStatus.LoggedIn) {
            profileLog.apply {
                email = status.pilot.email.value
                firstName = status.pilot.nameFirst.value
                lastName = status.pilot.nameLast.value
            }
        }
    }
}
