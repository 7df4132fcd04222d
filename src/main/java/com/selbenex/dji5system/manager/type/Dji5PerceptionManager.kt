package com.selbenex.dji5system.manager.type

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.aircraft.AvoidanceType
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ObstacleRadarCapable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.ranges.IntRange

/**
 * Setters come per axis (upward, horizontal, downward) for enabling, brake distance and warning
 * distance.
 */
interface Dji5PerceptionManager :
    Destroyable,
    ObstacleRadarCapable {

    /**
     * Contains all available info of current obstacle avoidance settings.
     */
    data class Info(

        val state: ObstacleAvoidanceState,

        val avoidance: Avoidance,

        val downward: Axis,

        val horizontal: Axis,

        val upward: Axis,

        /**
         * Does the drone use precision landing?
         *
         * If supported, then non-null.
         */
        val isPrecisionLandingEnabled: Boolean?,

        /**
         * Does the drone use vision positioning?
         *
         * If supported, then non-null.
         */
        val isVisionPositioningEnabled: Boolean?,
    ) {

        /**
         * type is the active mode, and supported lists the available ones.
         */
        data class Avoidance(

            val type: AvoidanceType,

            val supported: List<AvoidanceType>,
        )

        /**
         * Each axis has its own brake and warning limits.
         */
        data class Axis(

            val brake: Limit,

            val warning: Limit,

            /**
             * Does DJI drone tries to avoid collision in current direction?
             *
             * If supported, then non-null.
             */
            val isEnabled: Boolean?,
        ) {

            /**
             * distance may be null. supported is an inclusive IntRange, so 1..10 allows both 1 and
             * 10.
             */
            data class Limit(

                val distance: Int?,

                val supported: IntRange,
            )
        }
    }


    /**
     * Contains all available info of current obstacle avoidance settings.
     */
    val info: Observable<Info>


    fun setUpwardAvoidanceEnabled(enabled: Boolean): Completable

    fun setHorizontalAvoidanceEnabled(enabled: Boolean): Completable

    fun setDownwardAvoidanceEnabled(enabled: Boolean): Completable


    fun setAvoidanceType(type: AvoidanceType): Completable


    /**
     * Compare the distance against the matching axis's brake.supported range.
     */
    fun setUpwardBrakeDistance(distance: Int): Completable

    fun setHorizontalBrakeDistance(distance: Int): Completable

    fun setDownwardBrakeDistance(distance: Int): Completable


    /**
     * Compare the distance against the matching axis's warning.supported range.
     */
    fun setUpwardWarningDistance(distance: Int): Completable

    fun setHorizontalWarningDistance(distance: Int): Completable

    fun setDownwardWarningDistance(distance: Int): Completable


    fun setPrecisionLandingEnabled(enabled: Boolean): Completable

    fun setVisionPositioningEnabled(enabled: Boolean): Completable
}
