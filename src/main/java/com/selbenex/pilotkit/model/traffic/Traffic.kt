/*
 * Defines a tracked object whose kind arrives as an Observable of Type and whose state arrives as
 * a Flowable of Live snapshots; clearPath is its only method.
 */
package com.selbenex.pilotkit.model.traffic

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Degrees

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

interface Traffic {

    val type: Observable<Type>

    val live: Flowable<Live>

    fun clearPath()

    /**
     * Every field may be null, so consumers must handle a missing position, path, point of
     * interest or heading.
     */
    data class Live(
            /**
             * Specific Point Of Interest
             */
            val spoi: Location?,
            val location: Location?,
            val path: List<Location>?,
            val heading: Degrees?)

    enum class Type {

        Unknown,
        Drone,
        Helicopter,
        Motorplane,
        Bicycle,
        Boat,
        Dog,
        FireEngine,
        Horse,
        Motorcycle,
        Person,
        Phone,
        PoliceCar,
        Snowmobile,
        Tablet,
        Jet,
        Glider,
        ParaMotor,
        Balloon,
        Military
    }
}
