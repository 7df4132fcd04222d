/*
 * A contract with one operation, leaving the current mission, as implemented by
 * LeaveMissionDelegate.
 */
package com.selbenex.pilotshell.ui.mission

interface LeaveMission {
    fun leaveMission()
}
