package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Virtual sticks are a way to talk directly to the flight controller and move the aircraft in realtime
 */
interface VirtualStickCapable {

    /**
     * Some values derive from others: SLOWER_DISTANCE is 10.0 * 3.5 = 35.0, SLOWEST_DISTANCE is
     * 10.0 * 2.5 = 25.0, and SLOWEST_HORIZONTAL_SPEED is 5.0 * 0.1 * 3.0 = 1.5. Changing
     * HORIZONTAL_BUFFER or SLOWER_HORIZONTAL_SPEED moves these too. The order 10.0 < 25.0 < 35.0
     * runs from the reached-target distance out to the wider slow zone. The terrain limits are
     * mirrored pairs, positive above and negative below. The two vertical speeds are stored as
     * negatives, so keep those signs when editing.
     */
    companion object {
        /**
         * The below values are to enable basic terrain following and other safety measures
         *
         * How far can the drone climb
         */
        const val TERRAIN_MAX_ABOVE = 7.62

        /**
         * How low can the drone be relative to terrain
         */
        const val TERRAIN_MAX_BELOW = -7.62

        /**
         * following is the starting distance for up or ascending
         */
        const val TERRAIN_SLOW_ABOVE = 4.57


        /**
         * following is the starting distance below above ground level for descending
         */
        const val TERRAIN_SLOW_BELOW = -4.57

        /**
         * The band from TERRAIN_SLOW_ABOVE to TERRAIN_MAX_ABOVE is 7.62 - 4.57 = 3.05 wide, and
         * the same below. This value has a single sign and no below counterpart.
         */
        const val TERRAIN_SLOW_GRADIANT = 4.0

        /**
         * Timeout for a single move command
         */
        const val MOVE_COMMAND_TIMEOUT = 1200L

        /**
         * Buffer kept above the floor
         */
        const val FLOOR_BUFFER: Double = 0.1

        /**
         * Distance from the x,y target within which the drone is considered to have reached it
         */
        const val HORIZONTAL_BUFFER = 10.0

        /**
         * Stop moving the drone in x,y when within the following distances with the standard horizontal speed
         */
        const val SLOWER_DISTANCE = HORIZONTAL_BUFFER * 3.5

        /**
         * Stop moving the drone in x,y when within the following distances with the slower horizontal speed
         */
        const val SLOWEST_DISTANCE = HORIZONTAL_BUFFER * 2.5

        /**
         * We will stop moving the drone up or down when within this distance of the altitude
         */
        const val VERTICAL_BUFFER: Double = 1.0

        /**
         * We will slow down moving drone up to this speed this far above altitude
         */
        const val SLOWER_ALT: Double = 10.0

        /**
         * We will slow down up to the slowest speed this far above altitude
         */
        const val SLOWEST_ALT: Double = 3.0

        /**
         * The following values are used to slow down the drone when close to the points we are hovering to aid in hitting those targets
         *
         * The regular speed in x or y when commanding the drone to move toward a point
         */
        const val SLOWER_HORIZONTAL_SPEED: Double = 5.0

        /**
         * The slower horizontal speed in x or y when the drone is close to reaching a gps or drone distance
         */
        const val SLOWEST_HORIZONTAL_SPEED = SLOWER_HORIZONTAL_SPEED * 0.1 * 3.0

        /**
         * The regular vertical rate m/s when commanding the drone to fly up or down to the required height
         */
        const val SLOWER_SPEED: Double = -1.5

        /**
         * The vertical rate m/s when commanding the drone to fly up or down to the required height and close to reaching it
         */
        const val SLOWEST_SPEED: Double = -0.5

        /**
         * The slowest horizontal speed in x or y
         */
        const val CRAWL_HORIZONTAL_SPEED: Double = 0.1
    }

    /**
     * Whether Virtual Sticks enabled/disabled will be allowed
     *
     */
    val isVirtualSticksAllowed: Observable<Boolean>

    /**
     * Whether Virtual Sticks enabled/disabled
     *
     */
    val isVirtualSticksEnabled: Observable<Boolean>

    /**
     * moves the aircraft in realtime
     * @param command the x,y,z,yaw Movement amounts
     */
    fun move(command: MoveCommand): Completable

    /**
     * posts an info message that use of virtual sticks isnt allowed
     */
    fun postVirtualSticksNotAllowedAlert(): Completable

    /**
     * enables/disables virtual sticks
     * @param enabled = true = enable
     * @param enabled = false = disable
     */
    fun setVirtualSticksEnabled(enabled: Boolean): Completable
}
