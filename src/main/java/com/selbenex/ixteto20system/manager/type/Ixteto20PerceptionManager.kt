/*
 * Describes obstacle perception settings: the avoidance mode, landing protection, and brake and
 * warning distances in three directions. Each distance has a stream of its current value, a stream
 * of its allowed range and a setter that returns a Completable.
 */
package com.selbenex.ixteto20system.manager.type

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.aircraft.AvoidanceType
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ObstacleRadarCapable

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kotlin.ranges.IntRange

interface Ixteto20PerceptionManager : ObstacleRadarCapable {

    /**
     * This is a Single, so it yields one firmware version string per subscription.
     */
    val firmwareVersion: Single<String>

    val avoidanceType: Observable<AvoidanceType>
    val isLandingProtectionEnabled: Observable<Boolean>

    val supportedAvoidanceTypes: Single<List<AvoidanceType>>

    /**
     * Brake distances emit either an Int distance or a Unit that carries no value, while warning
     * distances always emit an Int.
     */
    val downwardBrakeDistance: Observable<Either<Int, Unit>>
    val downwardWarningDistance: Observable<Int>
    val horizontalBrakeDistance: Observable<Either<Int, Unit>>
    val horizontalWarningDistance: Observable<Int>
    val upwardBrakeDistance: Observable<Either<Int, Unit>>
    val upwardWarningDistance: Observable<Int>

    /**
     * Ranges arrive as streams, so the allowed values for each setter can change over time.
     */
    val supportedDownwardBrakeDistances: Observable<IntRange>
    val supportedDownwardWarningDistances: Observable<IntRange>
    val supportedHorizontalBrakeDistances: Observable<IntRange>
    val supportedHorizontalWarningDistances: Observable<IntRange>
    val supportedUpwardBrakeDistances: Observable<IntRange>
    val supportedUpwardWarningDistances: Observable<IntRange>

    fun setAvoidanceType(type: AvoidanceType): Completable
    fun setLandingProtectionEnabled(enabled: Boolean): Completable

    fun setDownwardBrakeDistance(distance: Int): Completable
    fun setDownwardWarningDistance(distance: Int): Completable
    fun setHorizontalBrakeDistance(distance: Int): Completable
    fun setHorizontalWarningDistance(distance: Int): Completable
    fun setUpwardBrakeDistance(distance: Int): Completable
    fun setUpwardWarningDistance(distance: Int): Completable
}
