package com.selbenex.pilotcore.service.aircraft

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.service.alert.AlertService

/**
 * Remembers whether the home point was missing while the motors were on, so "set in flight" is
 * posted only after that state.
 */
internal class HomePointAlerts(private val alertService: AlertService) {

    private var homePointNotSetInFlight = false

    fun evaluate(isHomePointSet: Boolean, areMotorsOn: Boolean) {
        // Always dismissed first; all three alerts share one ID, so at most one is left showing,
        // and the set-with-motors-off case leaves none.
        dismissHomePointAlert()
        when {
            isHomePointSet && !areMotorsOn -> {
                // The home point is set, but we're not in flight, so there's no need for the user to know that
                // we're acquiring a home point.
                // Motors off and the home point is set - don't notify.
                homePointNotSetInFlight = false
            }

            // Reached only when the home point is not set, because the branch above takes the set
            // case.
            !areMotorsOn -> {
                // We're not in flight and we don't know where home is
                // Motors off and no home point - acquiring
                homePointNotSetInFlight = false
                postAcquiringHomePointAlert()
            }

            // Flag set after posting, so the next evaluation with a home point can report that it
            // was acquired.
            !isHomePointSet && areMotorsOn -> {
                // We're in flight, but we don't know where home is
                // Motors on and no home point - not set
                postHomePointNotSetInFlightAlert()
                homePointNotSetInFlight = true
            }

            // Reached only with motors on and the home point set.
            isHomePointSet -> {
                // Motors on and the home point is set - notify for handling
                if (homePointNotSetInFlight) {
                    // Example: motors on and no home gives the warning and sets the flag; the next
                    // update with a home point posts this once, then clears the flag, so repeats
                    // post nothing.
                    postHomePointSetInFlightAlert()
                }
                homePointNotSetInFlight = false
            }
        }
    }

    fun destroy() {
        // Allow 'Home Point Set' to be published again.
        homePointNotSetInFlight = false
    }

    /**
     * Dismisses whichever home point alert is currently posted.
     */
    private fun dismissHomePointAlert() {
        alertService.dismissAlert(HOMEPOINT_ALERT_ID)
    }

    /**
     * Notifies the user that we are currently acquiring the Home Point.
     */
    private fun postAcquiringHomePointAlert() {
        alertService.postAlert(
            com.selbenex.pilotcore.R.string.homepoint_acquiring,
            HOMEPOINT_ALERT_ID,
            Alert.Type.Persistent,
            Alert.Severity.Info,
            action = Alert.Action(R.string.common_okay, true) { dismissHomePointAlert() }
        )
    }

    /**
     * Notifies the user that we have acquired a Home Point when it wasn't available earlier during flight.
     */
    private fun postHomePointSetInFlightAlert() {
        alertService.postAlert(
            com.selbenex.pilotcore.R.string.homepoint_set_inflight,
            HOMEPOINT_ALERT_ID,
            Alert.Type.Persistent,
            Alert.Severity.Info,
            action = Alert.Action(R.string.common_okay, true) { dismissHomePointAlert() }
        )
    }

    /**
     * Warns the user that no Home Point is set while the motors are on.
     */
    private fun postHomePointNotSetInFlightAlert() {
        alertService.postAlert(
            com.selbenex.pilotcore.R.string.homepoint_not_set_inflight,
            HOMEPOINT_ALERT_ID,
            Alert.Type.Persistent,
            Alert.Severity.Warning,
            action = Alert.Action(R.string.common_okay, true) { dismissHomePointAlert() }
        )
    }

    private companion object {

        /**
         * One shared ID for every home point alert, so a single dismiss clears whichever one is
         * shown.
         */
        const val HOMEPOINT_ALERT_ID = "homepoint_alert_id"
    }
}
