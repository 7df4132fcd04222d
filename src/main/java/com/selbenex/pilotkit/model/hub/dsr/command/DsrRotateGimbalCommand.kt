/*
 * Holds optional p, r and y values with an abs flag; it counts as a stop only when relative and
 * all three equal 0.0.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class DsrRotateGimbalCommand(val p: Double? = null,
                                  val r: Double? = null,
                                  val y: Double? = null,
                                  val abs: Boolean = true) {

    val isStopCommand: Boolean
        get() = !abs && p == 0.0 && r == 0.0 && y == 0.0

}
