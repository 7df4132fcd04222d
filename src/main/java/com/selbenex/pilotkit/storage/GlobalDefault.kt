package com.selbenex.pilotkit.storage

import com.selbenex.pilotkit.model.MissionSortKey
import com.selbenex.pilotkit.model.storage.CenterPoint
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.storage.PilotLocation
import com.selbenex.pilotkit.model.storage.TelemetryType
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.traffic.PrimaryTrafficAltitude

import io.reactivex.rxjava3.core.Observable

/**
 * Provides default values for persisted global config data.
 */
interface GlobalDefault {
    /** Gets the desired coordinate system. */
    val coordinateSystem: Observable<CoordinateSystem>
    /**
     * Sets the desired coordinate system.
     * @param system the desired coordinate system
     */
    fun setCoordinateSystem(system: CoordinateSystem)

    /** Gets the desired length unit system. */
    val lengthUnitSystem: Observable<UnitSystem>
    /**
     * Sets the desired length unit system.
     * @param system the desired length unit system
     */
    fun setLengthUnitSystem(system: UnitSystem)

    /** Gets the desired temperature unit system. */
    val temperatureUnitSystem: Observable<UnitSystem>
    /**
     * Sets the desired temperature unit system.
     * @param system the desired temperature unit system
     */
    fun setTemperatureUnitSystem(system: UnitSystem)

    /** Gets the desired starting position for the map camera. */
    val centerPoint: Observable<CenterPoint>
    /**
     * Sets the desired starting position for the map camera.
     * @param point the desired starting position for the map camera
     */
    fun setCenterPoint(point: CenterPoint)

    /** Gets the desired color for the map center point. */
    val centerPointColor: Observable<CenterPointColor>
    /**
     * Sets the desired color for the map center point.
     * @param color the desired color for the map center point
     */
    fun setCenterPointColor(color: CenterPointColor)

    /** Gets the ID of the desired basemap image. */
    val selectedBasemap: Observable<Int>
    /**
     * Sets the ID of the desired basemap image.
     * @param value the ID of the desired basemap image
     */
    fun setSelectedBasemap(value: Int)

    /** Gets whether or not to show SPOI markers on map. */
    val showSpois: Observable<Boolean>
    /**
     * Sets whether or not to show SPOI markers on map.
     * @param value whether or not to show SPOI markers on map
     */
    fun setShowSpois(value: Boolean)

    /** Gets the type of telemetry tape display.*/
    val telemetryType: Observable<TelemetryType>
    /**
     * Sets the type of telemetry tape display.
     * @param type desired type of telemetry
     */
    fun setTelemetryType(type: TelemetryType)

    /** Gets the primary traffic altitude setting. */
    val primaryTrafficAltitude: Observable<PrimaryTrafficAltitude>
    /**
     * Sets the primary traffic altitude setting.
     * @param value primary traffic altitude setting
     */
    fun setPrimaryTrafficAltitude(value: PrimaryTrafficAltitude)

    /** Gets whether streaming is currently on/off. */
    val streamingEnabled: Observable<Boolean>
    /**
     * Sets whether streaming is currently on/off.
     * @param enabled whether streaming is currently on/off
     */
    fun setStreamingEnabled(enabled: Boolean)

    /** Gets pilot home location of the user. */
    val pilotLocation: Observable<PilotLocation>
    /**
     * Sets the pilot home location
     * @param location home location to set pilot's location to
     */
    fun setPilotLocation(location: PilotLocation)

    /** Gets whether the import has been performed. */
    val importPerformed: Observable<Boolean>
    /**
     * Sets whether the import has been performed.
     * @param value whether the import has been performed
     */
    fun setImportPerformed(value: Boolean)

    /** Gets whether biometrics is enabled*/
    val biometricsEnabled: Observable<Boolean>

    /**
     * Sets whether biometrics is enabled for this device.
     * @param enabled desired biometric enablement status.
     */
    fun setBiometricsEnabled(enabled: Boolean)


    /**
     * Gets set of biometrics user IDs enrolled.
     */
    val biometricsEnrolled: Observable<Set<String>>

    /**
     * Sets the set of user IDs enrolled.
     * @param enrolled desired user IDs enrolled
     */
    fun setBiometricsEnrolled(enrolled: Set<String>)

    /** Gets count of restores performed. */
    val medicRestoreCount: Observable<Int>

    /** Gets UUID to restrict medic restores to (i.e. only do restores from UUID's matching the restore UUID). */
    val medicRestoreUuid: Observable<String>

    /**
     * Set medic restore UUID
     */
    fun setMedicRestoreUuid(value: String)

    /**
     * Set medic restore count
     */
    fun setMedicRestoreCount(value: Int)

    /** Gets whether this device is set to do low obstacle radar warnings. */
    val obstacleRadarEnabled: Observable<Boolean>

    /** Sets whether this device is set to do low obstacle radar warnings. */
    fun setObstacleRadarEnabled(enabled: Boolean)

    /** Gets mission sort key. */
    val missionSortKey: Observable<MissionSortKey>

    /** Sets mission sort key. */
    fun setMissionSortKey(value: MissionSortKey)

    /** Gets crewed horizontal separation setting.  */
    val crewedHorizontalSeparation: Observable<Float>

    /** Sets crewed horizontal separation setting. */
    fun setCrewedHorizontalSeparation(value: Float)

    /** Gets crewed vertical separation setting.  */
    val crewedVerticalSeparation: Observable<Float>

    /** Sets crewed vertical separation setting. */
    fun setCrewedVerticalSeparation(value: Float)

    /** Gets uncrewed horizontal separation setting.  */
    val uncrewedHorizontalSeparation: Observable<Float>

    /** Sets uncrewed horizontal separation setting. */
    fun setUncrewedHorizontalSeparation(value: Float)

    /** Gets uncrewed vertical separation setting.  */
    val uncrewedVerticalSeparation: Observable<Float>

    /** Sets uncrewed vertical separation setting. */
    fun setUncrewedVerticalSeparation(value: Float)

    /**
     * Upper bounds for the separation settings. They are Int while the settings are Float, so any
     * comparison converts between the two. No unit is stated. Crewed vertical allows ten times the
     * uncrewed vertical bound (3000 vs 300). Crewed horizontal separation has no maximum defined
     * here.
     */
    companion object {
        /** Max allowable uncrewed vertical separation. */
        const val MAX_UNCREWED_VERTICAL_SEPARATION = 300
        /** Max allowable crewed vertical separation. */
        const val MAX_CREWED_VERTICAL_SEPARATION = 3000
        /** Max allowable uncrewed horizontal separation. */
        const val MAX_UNCREWED_HORIZONTAL_SEPARATION = 1000
    }
}
