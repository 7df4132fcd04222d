/*
 * Turns raw perception readings into eight radar sectors published on a BehaviorRelay. Each
 * callback with exactly 90 distances is reduced to one distance per sector, and the resulting map
 * replaces the previous one.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant

import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.error.DJIError
import dji.common.flightcontroller.flightassistant.PerceptionInformation
import dji.common.util.CommonCallbacks

internal class Ma2PerceptionCallback: CommonCallbacks.CompletionCallbackWith<PerceptionInformation> {

    private companion object {
        /**
         * Readings at or above this value are dropped before averaging. A group with too few valid
         * readings reports this value instead, which is 60 after conversion.
         */
        const val MAX_DISTANCE = 60000
    }

    val sectors = BehaviorRelay.create<Map<ObstacleRadarSector, ObstacleRadarSectorState>>()

    /**
     * Groups are indices 0-3, 4-7, 37-40, 41-44, 45-48, 49-52, 82-85 and 86-89, mapped in that
     * order to FrontMiddleRight, FrontRight, BackRight, BackMiddleRight, BackMiddleLeft, BackLeft,
     * FrontLeft and FrontMiddleLeft. For example, [1000, 2000, 3000, 70000] keeps three readings
     * and gives 2.0, while [1000, 70000, 70000, 2000] keeps only two and gives 60.0.
     */
    override fun onSuccess(result: PerceptionInformation?) {
        // A null result, null distances or any length other than 90 emits nothing, so subscribers
        // keep the last map.
        result?.distances?.toList()?.let { distances ->
            if(distances.size == 90) {
                // Each sector averages its readings below MAX_DISTANCE (in mm) and reports meters
                listOf(
                    distances.subList(0, 4),
                    distances.subList(4, 8),

                    distances.subList(37, 41),
                    distances.subList(41, 45),
                    distances.subList(45, 49),
                    distances.subList(49, 53),

                    distances.subList(82, 86),
                    distances.subList(86, 90)
                )
                    .map { list -> list.filter{it < MAX_DISTANCE}.let { if(it.size > 2) it.average().toFloat() else MAX_DISTANCE.toFloat() } / 1000 }
                    .let { distances ->
                        sectors.accept(mapOf(
                            ObstacleRadarSector.FrontMiddleRight to ObstacleRadarSectorState(distances[0]),
                            ObstacleRadarSector.FrontRight to ObstacleRadarSectorState(distances[1]),

                            ObstacleRadarSector.BackRight to ObstacleRadarSectorState(distances[2]),
                            ObstacleRadarSector.BackMiddleRight to ObstacleRadarSectorState(distances[3]),

                            ObstacleRadarSector.BackMiddleLeft to ObstacleRadarSectorState(distances[4]),
                            ObstacleRadarSector.BackLeft to ObstacleRadarSectorState(distances[5]),

                            ObstacleRadarSector.FrontLeft to ObstacleRadarSectorState(distances[6]),
                            ObstacleRadarSector.FrontMiddleLeft to ObstacleRadarSectorState(distances[7])

                        ))
                    }
            }
        }
    }

    /**
     * Failures are ignored, which also leaves the last map in place.
     */
    override fun onFailure(error: DJIError) {}

}
