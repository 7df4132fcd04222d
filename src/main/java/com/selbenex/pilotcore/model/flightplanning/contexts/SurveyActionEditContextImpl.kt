/*
 * Keeps an editable copy of a survey flight action as one RxJava relay per field, so observers see
 * each change while the action stays untouched until commit. Public setters record an undo step
 * that pairs the old and new value, and both steps go through a protected update method. Most of
 * those update methods call recalculate, which rebuilds the survey path with SurveyPathBuilder
 * from the drone camera given to setConfiguration. The rebuilt flight path, capture points,
 * coverage distances, time and sometimes angle and polygon are written back into the relays.
 * commit copies every relay into the action and cancel reloads every relay from it, and export
 * combines the two before returning a copy.
 */
package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.SurveyPathBuilder
import com.selbenex.pilotkit.model.flightplanning.SurveyPathConfiguration
import com.selbenex.pilotkit.model.flightplanning.SurveyPathResult
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import com.jakewharton.rxrelay3.BehaviorRelay

/**
 * The generic base supplies the relays and helpers not declared here, such as altitude, speed,
 * name, endAction, stopPoint, undoManager and getValue.
 */
open class SurveyActionEditContextImpl(
    action: FlightPlanSurvey,
    override val addedToPlan: Boolean = true
) : BaseFlightActionEditContext<FlightPlanSurvey>(action), SurveyActionEditContext, PilotCoreComponent {

    /**
     * Each value is wrapped in Optional because RxJava 3 relays reject null, so a missing action
     * value is stored as an Optional holding null.
     */
    override val allowAngleChange: BehaviorRelay<Optional<Boolean?>> = BehaviorRelay.createDefault(Optional(action.allowAngleChange))
    override val angle: BehaviorRelay<Optional<Float>> = BehaviorRelay.createDefault(Optional(action.angle))
    override val captureInterval: BehaviorRelay<Optional<FlightActionCaptureInterval?>> = BehaviorRelay.createDefault(Optional(action.captureInterval))
    override val capturePoints: BehaviorRelay<Optional<List<Location>?>> = BehaviorRelay.createDefault(Optional(action.capturePoints))
    override val endLocation: BehaviorRelay<Optional<Location?>> = BehaviorRelay.createDefault(Optional(action.endLocation))
    override val estimatedTime: BehaviorRelay<Optional<Float>> = BehaviorRelay.createDefault(Optional(action.estimatedTime))
    override val flightPath: BehaviorRelay<Optional<List<Location>?>> = BehaviorRelay.createDefault(Optional(action.flightPath))
    override val frontOverlapPercent: BehaviorRelay<Optional<Int?>> = BehaviorRelay.createDefault(Optional(action.frontOverlapPercent))
    override val gimbalAngle: BehaviorRelay<Optional<Int?>> = BehaviorRelay.createDefault(Optional(action.gimbalAngle))
    override val gsd: BehaviorRelay<Optional<Float?>> = BehaviorRelay.createDefault(Optional(action.gsd))
    override val hasPerpendicular: BehaviorRelay<Optional<Boolean?>> = BehaviorRelay.createDefault(Optional(action.hasPerpendicular))
    override val hasUserAngle: BehaviorRelay<Optional<Boolean?>> = BehaviorRelay.createDefault(Optional(action.hasUserAngle))
    override val horizontalDistance: BehaviorRelay<Optional<Float?>> = BehaviorRelay.createDefault(Optional(action.horizontalDistance))
    override val mapPreset: BehaviorRelay<Optional<FlightActionMapPreset?>> = BehaviorRelay.createDefault(Optional(action.mapPreset))
    override val polygon: BehaviorRelay<Optional<List<Location>?>> = BehaviorRelay.createDefault(Optional(action.polygon))
    override val segmentCapturePoints: BehaviorRelay<Optional<List<List<Location>>?>> = BehaviorRelay.createDefault(Optional(action.segmentCapturePoints))
    override val sideOverlapPercent: BehaviorRelay<Optional<Int?>> = BehaviorRelay.createDefault(Optional(action.sideOverlapPercent))
    override val startLocation: BehaviorRelay<Optional<Location?>> = BehaviorRelay.createDefault(Optional(action.startLocation))
    override val takePhotos: BehaviorRelay<Optional<Boolean?>> = BehaviorRelay.createDefault(Optional(action.takePhotos))
    /**
     * A missing userAngle starts as 0 rather than null, so commit writes 0 back into an action
     * that had none.
     */
    override val userAngle: BehaviorRelay<Optional<Float?>> = BehaviorRelay.createDefault(Optional(action.userAngle ?: 0.0f))
    override val verticalDistance: BehaviorRelay<Optional<Float?>> = BehaviorRelay.createDefault(Optional(action.verticalDistance))
    /**
     * Lazy, so the first value is captureDistanceValue at first access, not at construction;
     * afterwards only recalculate pushes a new value, and only when it differs.
     */
    override val captureDistance: BehaviorRelay<Optional<Float>> by lazy {
        BehaviorRelay.createDefault(Optional(value = captureDistanceValue))
    }
    override val terrainFollowEnabled: BehaviorRelay<Optional<Boolean?>> = BehaviorRelay.createDefault(Optional(action.terrainFollowEnabled))
    /**
     * Reads null and false alike as disabled.
     */
    override val isTerrainFollowEnabled: Boolean
        get() = terrainFollowEnabled.value?.value == true

    /**
     * Stays null until setConfiguration; without it recalculate updates neither the GSD nor the
     * path.
     */
    private var drone: FlightPlanDrone? = null
    /**
     * The configuration used for the last path build; recalculate compares the current relays
     * against it to skip a rebuild when nothing changed.
     */
    private var surveyConfiguration: SurveyPathConfiguration? = null

    /**
     * Runs after the relays above are set, so getConfiguration reads the action's own values. A
     * snapshot is taken only when the action already has both a polygon and a flight path, which
     * lets a loaded survey skip its first rebuild if its segment capture points are present.
     */
    init {
        action.polygon?.let {
            if (flightPath.value?.value == null) {
                return@let
            }

            surveyConfiguration = getConfiguration(it)
        }
    }

    /**
     * Drops every uncommitted edit by reloading the relays from the action; the undo entries
     * already registered are left as they are.
     */
    override fun cancel() {
        bindObservablesToAction()
    }

    /**
     * The path is rebuilt first, so the derived fields written below match the edited inputs.
     * Afterwards the relays are reloaded from the action, so they show exactly what it now holds.
     * isDirty is set on every commit, even when no value changed.
     */
    override fun commit() {
        recalculate()

        action.allowAngleChange = getValue(allowAngleChange)
        action.altitude = getValue(altitude)
        action.angle = getValue(angle) ?: 0.0f
        action.captureInterval = getValue(captureInterval)
        action.capturePoints = getValue(capturePoints)
        action.endAction = getValue(endAction)
        action.endLocation = getValue(endLocation)
        action.estimatedTime = getValue(estimatedTime)
        action.flightPath = getValue(flightPath)
        action.frontOverlapPercent = getValue(frontOverlapPercent)
        action.gimbalAngle = getValue(gimbalAngle)
        action.gsd = getValue(gsd)
        action.hasPerpendicular = getValue(hasPerpendicular)
        action.horizontalDistance = getValue(horizontalDistance)
        action.mapPreset = getValue(mapPreset)
        action.name = getValue(name)
        action.polygon = getValue(polygon)
        action.segmentCapturePoints = getValue(segmentCapturePoints)
        action.sideOverlapPercent = getValue(sideOverlapPercent)
        action.speed = getValue(speed)
        action.startLocation = getValue(startLocation)
        action.hasUserAngle = getValue(hasUserAngle)
        action.userAngle = getValue(userAngle)
        action.verticalDistance = getValue(verticalDistance)
        action.takePhotos = getValue(takePhotos)
        action.isDirty = true
        action.stopPoint = getValue(stopPoint)
        action.terrainFollowEnabled = getValue(terrainFollowEnabled)

        bindObservablesToAction()
    }

    /**
     * Commits only when segment capture points are missing from the relay or from the action. If
     * both hold points, no commit runs and cancel resets any uncommitted relay values to the
     * action's before the copy is taken.
     */
    override fun export(): FlightPlanAction {
        if (segmentCapturePoints.value == null || segmentCapturePoints.value!!.value.isNullOrEmpty() || action.segmentCapturePoints.isNullOrEmpty()) {
            commit()
        }

        cancel()

        return action.copy()
    }

    /**
     * Uses the same formula as pathWidth, with the front overlap; for example, a 60 vertical
     * distance at 75 percent gives 60 × (1 − 0.75) = 15. It is null if either input is null.
     */
    override val captureDistanceValue: Float? get() {
        val verticalDistance = verticalDistance.value?.value
        val frontOverlapPercent = frontOverlapPercent.value?.value

        if (verticalDistance == null || frontOverlapPercent == null) {
            return null
        }

        return (verticalDistance * (1 - frontOverlapPercent / 100.0f))
    }

    override val currentEstimatedTime: Float get() {
        return estimatedTime.value?.value ?: 0f
    }

    /**
     * Adds up the straight distances between consecutive path points. A null path gives 0, and so
     * does a path of a single point, since the first point adds nothing.
     */
    override val currentFlightDistance: Float get() {
        val currentFlightPath = currentFlightPath ?: return 0f
        var previous: Location? = null
        var distance = 0f

        for (location in currentFlightPath) {
            distance += previous?.distanceTo(location) ?: 0f
            previous = location
        }

        return distance
    }

    override val currentFlightPath: List<Location>? get() {
        return flightPath.value?.value
    }

    override val gsdValue: Float? get() {
        return gsd.value?.value
    }

    /**
     * Front overlap first, side overlap second; either may be null.
     */
    override val overlaps: Pair<Int?, Int?> get() {
        return frontOverlapPercent.value?.value to sideOverlapPercent.value?.value
    }

    /**
     * For example, an 80 horizontal distance at 70 percent side overlap gives 80 × (1 − 0.7) = 24.
     * It is null if either input is null.
     */
    override val pathWidth: Float? get() {
        val horizontalDistance = horizontalDistance.value?.value
        val sideOverlapPercent = sideOverlapPercent.value?.value

        if (horizontalDistance == null || sideOverlapPercent == null) {
            return null
        }

        return (horizontalDistance * (1 - sideOverlapPercent / 100.0f))
    }

    /**
     * The setters below share one pattern: the old value is read before registering, and both the
     * undo and the perform step call the same update method. An undo therefore triggers the same
     * recalculation as the edit did.
     */
    override fun setAllowAngleChange(allowChange: Boolean?) {
        val oldValue = getValue(allowAngleChange)

        undoManager.registerUndo({
            updateAllowAngleChanged(oldValue)
        }, perform = {
            updateAllowAngleChanged(allowChange)
        })
    }

    /**
     * Passing true makes updateAltitude run recalculate(false), so the GSD is derived from the new
     * altitude.
     */
    override fun setAltitude(altitude: Float?) {
        val oldValue = getValue(this.altitude)

        undoManager.registerUndo({
            updateAltitude(oldValue, true)
        }, perform = {
            updateAltitude(altitude, true)
        })
    }

    /**
     * A missing old angle is recorded as 0. updateAngle does not recalculate; the next recalculate
     * sees the angle differ from the snapshot and rebuilds.
     */
    override fun setAngle(angle: Float) {
        val oldValue = getValue(this.angle) ?: 0.0f

        undoManager.registerUndo({
            updateAngle(oldValue)
        }, perform = {
            updateAngle(angle)
        })
    }

    override fun setCaptureInterval(interval: FlightActionCaptureInterval) {
        val oldValue = getValue(captureInterval)

        undoManager.registerUndo({
            updateCaptureInterval(oldValue)
        }, perform = {
            updateCaptureInterval(interval)
        })
    }

    override fun setCapturePoints(points: List<Location>) {
        val oldValue = getValue(capturePoints)

        undoManager.registerUndo({
            updateCapturePoints(oldValue)
        }, perform = {
            updateCapturePoints(points)
        })
    }

    /**
     * Not undoable. Because recalculate's skip check does not compare the drone, a new drone alone
     * rebuilds only if some compared field also differs or the segment capture points are empty.
     */
    override fun setConfiguration(drone: FlightPlanDrone?) {
        this.drone = drone

        recalculate()
    }

    override fun setEndLocation(location: Location) {
        val oldValue = getValue(endLocation)

        undoManager.registerUndo({
            updateEndLocation(oldValue)
        }, perform = {
            updateEndLocation(location)
        })
    }

    /**
     * Unlike the other setters, this writes straight into the action and registers no undo.
     * recalculate calls it with each built path's time.
     */
    override fun setEstimatedTime(time: Float) {
        action.estimatedTime = time
        estimatedTime.accept(Optional(time))
    }

    /**
     * updateFlightPath also moves the start and end locations to the first and last path points.
     */
    override fun setFlightPath(path: List<Location>) {
        val oldValue = getValue(flightPath)

        undoManager.registerUndo({
            updateFlightPath(oldValue)
        }, perform = {
            updateFlightPath(path)
        })
    }

    override fun setFrontOverlapPercent(overlap: Int?) {
        val oldValue = getValue(frontOverlapPercent)

        undoManager.registerUndo({
            updateFrontOverlapPercent(oldValue)
        }, perform = {
            updateFrontOverlapPercent(overlap)
        })
    }

    override fun setGimbalAngle(angle: Int?) {
        val oldValue = getValue(gimbalAngle)

        undoManager.registerUndo({
            updateGimbalAngle(oldValue)
        }, perform = {
            updateGimbalAngle(angle)
        })
    }

    /**
     * Non-positive values are ignored without an undo entry, while null is accepted. The update
     * runs recalculate(true), which derives the altitude from this GSD instead of the reverse.
     */
    override fun setGSD(gsd: Float?) {
        if (gsd != null && gsd <= 0) {
            return
        }

        val oldValue = getValue(this.gsd)

        undoManager.registerUndo({
            updateGSD(oldValue, true)
        }, perform = {
            updateGSD(gsd, true)
        })
    }

    override fun setHasPerpendicular(hasPerpendicular: Boolean?) {
        val oldValue = getValue(this.hasPerpendicular)

        undoManager.registerUndo({
            updateHasPerpendicular(oldValue)
        }, perform = {
            updateHasPerpendicular(hasPerpendicular)
        })
    }

    override fun setHasUserAngle(hasUserAngle: Boolean?) {
        val oldValue = getValue(this.hasUserAngle)

        undoManager.registerUndo({
            updateHasUserAngle(oldValue)
        }, perform = {
            updateHasUserAngle(hasUserAngle)
        })
    }

    /**
     * No recalculation follows; the next path build overwrites this value with the camera
     * coverage.
     */
    override fun setHorizontalDistance(distance: Float?) {
        val oldValue = getValue(horizontalDistance)

        undoManager.registerUndo({
            updateHorizontalDistance(oldValue)
        }, perform = {
            updateHorizontalDistance(distance)
        })
    }

    override fun setMapPreset(preset: FlightActionMapPreset) {
        val oldValue = getValue(mapPreset)

        undoManager.registerUndo({
            updateMapPreset(oldValue)
        }, perform = {
            updateMapPreset(preset)
        })
    }

    override fun setPolygon(polygon: List<Location>) {
        val oldValue = getValue(this.polygon)

        undoManager.registerUndo({
            updatePolygon(oldValue)
        }, perform = {
            updatePolygon(polygon)
        })
    }

    /**
     * updateSegmentCapturePoints recalculates, and an empty list always fails the skip check, so
     * clearing the points forces a rebuild that replaces them.
     */
    override fun setSegmentCapturePoints(points: List<List<Location>>) {
        val oldValue = getValue(segmentCapturePoints)

        undoManager.registerUndo({
            updateSegmentCapturePoints(oldValue)
        }, perform = {
            updateSegmentCapturePoints(points)
        })

    }

    override fun setSideOverlapPercent(overlap: Int?) {
        val oldValue = getValue(sideOverlapPercent)

        undoManager.registerUndo({
            updateSideOverlapPercent(oldValue)
        }, perform = {
            updateSideOverlapPercent(overlap)
        })
    }

    override fun setStartLocation(point: Location) {
        val oldValue = getValue(startLocation)

        undoManager.registerUndo({
            updateStartLocation(oldValue)
        }, perform = {
            updateStartLocation(point)
        })
    }

    override fun setTakePhotos(takePhotos: Boolean?) {
        val oldValue = getValue(this.takePhotos)

        undoManager.registerUndo({
            updateTakePhotos(oldValue)
        }, perform = {
            updateTakePhotos(takePhotos)
        })
    }

    override fun setUserAngle(angle: Float?) {
        val oldValue = getValue(userAngle)

        undoManager.registerUndo({
            updateUserAngle(oldValue)
        }, perform = {
            updateUserAngle(angle)
        })
    }

    override fun setVerticalDistance(distance: Float?) {
        val oldValue = getValue(verticalDistance)

        undoManager.registerUndo({
            updateVerticalDistance(oldValue)
        }, perform = {
            updateVerticalDistance(distance)
        })
    }

    /**
     * A missing old value is recorded as true, although isTerrainFollowEnabled reads null as
     * false. Terrain follow is not part of the path configuration, so no recalculation follows.
     */
    override fun setTerrainFollowEnabled(terrainFollow: Boolean?) {
        val oldValue = getValue(terrainFollowEnabled) ?: true

        undoManager.registerUndo({
            updateTerrainFollowEnabled(oldValue)
        }, perform = {
            updateTerrainFollowEnabled(terrainFollow)
        })
    }

    /**
     * Covers the base class relays as well as this class's own, and is the only place all relays
     * are reset together; commit and cancel both end here.
     */
    private fun bindObservablesToAction() {
        allowAngleChange.accept(Optional(action.allowAngleChange))
        altitude.accept(Optional(action.altitude))
        angle.accept(Optional(action.angle))
        captureInterval.accept(Optional(action.captureInterval))
        capturePoints.accept(Optional(action.capturePoints))
        endAction.accept(Optional(action.endAction))
        endLocation.accept(Optional(action.endLocation))
        estimatedTime.accept(Optional(action.estimatedTime))
        flightPath.accept(Optional(action.flightPath))
        frontOverlapPercent.accept(Optional(action.frontOverlapPercent))
        gimbalAngle.accept(Optional(action.gimbalAngle))
        gsd.accept(Optional(action.gsd))
        hasPerpendicular.accept(Optional(action.hasPerpendicular))
        horizontalDistance.accept(Optional(action.horizontalDistance))
        mapPreset.accept(Optional(action.mapPreset))
        name.accept(Optional(action.name))
        polygon.accept(Optional(action.polygon))
        segmentCapturePoints.accept(Optional(action.segmentCapturePoints))
        sideOverlapPercent.accept(Optional(action.sideOverlapPercent))
        speed.accept(Optional(action.speed))
        startLocation.accept(Optional(action.startLocation))
        hasUserAngle.accept(Optional(action.hasUserAngle))
        userAngle.accept(Optional(action.userAngle))
        verticalDistance.accept(Optional(action.verticalDistance))
        takePhotos.accept(Optional(action.takePhotos))
        stopPoint.accept(Optional(action.stopPoint))
        terrainFollowEnabled.accept(Optional(action.terrainFollowEnabled))
    }

    /**
     * Every null is replaced by a default: for example, with no altitude, speed or overlaps the
     * builder gets 40, 15 and 50/50, and with no distances the derived captureDistance and
     * pathWidth fall back to 1. Start and end locations alone stay nullable.
     */
    private fun getConfiguration(polygon: List<Location>): SurveyPathConfiguration {
        val allowAngleChange = allowAngleChange.value?.value == true
        val altitude = altitude.value?.value ?: 40.0f
        val speed = speed.value?.value ?: 15.0f
        val angle = angle.value?.value ?: 0.0f
        val captureDistance = captureDistanceValue ?: 1.0f
        val gsd = gsd.value?.value ?: 1.0f
        val hasPerpendicular = hasPerpendicular.value?.value == true
        val pathWidth = this.pathWidth ?: 1.0f
        val startLocation = startLocation.value?.value
        val endLocation = endLocation.value?.value
        val sideOverlapPercent = sideOverlapPercent.value?.value ?: 50
        val frontOverlapPercent = frontOverlapPercent.value?.value ?: 50
        val horizontalDistance = horizontalDistance.value?.value ?: 0.0f
        val verticalDistance = verticalDistance.value?.value ?: 0.0f
        val hasUserAngle = getValue(hasUserAngle) ?: false
        val userAngle = userAngle.value?.value ?: 0.0f
        val takePhotos = getValue(takePhotos) ?: true

        return SurveyPathConfiguration(
            allowAngleChange = allowAngleChange,
            altitude = altitude,
            speed = speed,
            angle = angle,
            captureDistance = captureDistance,
            gsd = gsd,
            hasPerpendicular = hasPerpendicular,
            pathWidth = pathWidth,
            polygon = polygon,
            startLocation = startLocation,
            endLocation = endLocation,
            sideOverlapPercent = sideOverlapPercent,
            frontOverlapPercent = frontOverlapPercent,
            horizontalDistance = horizontalDistance,
            verticalDistance = verticalDistance,
            hasUserAngle = hasUserAngle,
            userAngle = userAngle,
            takePhotos = takePhotos
        )
    }

    /**
     * Compares by index, so the same vertices in another order, or a polygon that starts at a
     * different vertex, count as different. A null on either side never matches, which means a
     * null polygon never lets recalculate skip.
     */
    private fun polygonsAreEqual(left: List<Location>?, right: List<Location>?): Boolean {
        if (left == null || right == null || left.size != right.size) {
            return false
        }

        return left.withIndex().all { (index, location) ->
            location.nearTo(right[index])
        }
    }

    @Suppress("NAME_SHADOWING")
    private fun recalculate(lockGsd: Boolean = false) {
        log.d("Fx recalculate(lockGsd: $lockGsd)")
        // Only the userAngle is compared conditionally below; it counts only when the stored
        // configuration has hasUserAngle set. The float fields are compared exactly.
        val surveyConfiguration = surveyConfiguration

        // Nothing relevant changed since the last path was built
        if (surveyConfiguration != null
            && surveyConfiguration.allowAngleChange == allowAngleChange.value?.value
            && surveyConfiguration.altitude == altitude.value?.value
            && surveyConfiguration.speed == speed.value?.value
            && surveyConfiguration.gsd == gsd.value?.value
            && surveyConfiguration.hasPerpendicular == hasPerpendicular.value?.value
            && surveyConfiguration.angle == angle.value?.value
            && surveyConfiguration.frontOverlapPercent == frontOverlapPercent.value?.value
            && surveyConfiguration.sideOverlapPercent == sideOverlapPercent.value?.value
            && polygonsAreEqual(surveyConfiguration.polygon, polygon.value?.value)
            && surveyConfiguration.hasUserAngle == getValue(hasUserAngle)
            && surveyConfiguration.takePhotos == getValue(takePhotos)
            && !getValue(segmentCapturePoints).isNullOrEmpty()
            && (!surveyConfiguration.hasUserAngle
            || surveyConfiguration.userAngle == userAngle.value?.value)) {
            return
        }

        if (lockGsd) {
            recalculateAltitude()?.let {
                updateAltitude(it, false)
            }
        } else {
            recalculateGsd()?.let {
                updateGSD(it, false)
            }
        }

        // An update method may reach here without a polygon or drone; the altitude or GSD update
        // above has still run.
        val polygon = polygon.value?.value
        val drone = drone

        if (polygon == null || drone == null) {
            return
        }

        val pathBuilder = SurveyPathBuilder()
        // A missing altitude counts as 40, as in getConfiguration.
        val altitude = altitude.value?.value ?: 40.0f

        // Coverage must be set before getConfiguration, because pathWidth and captureDistance are
        // derived from horizontalDistance and verticalDistance. Sensor extent is taken as twice
        // principalPointXmm/Ymm. These calls do not register undo entries, like the
        // update* calls further down. All camera fields are forced with !!, so a drone without
        // them throws here.
        updateHorizontalDistance(pathBuilder.calculateHorizontalCoverage(altitude, pathBuilder.horizontalFOVInDegrees(sensorWidth = drone.camera?.principalPointXmm!! * 2, focalLength = drone.camera?.focalLengthMM!!)))
        updateVerticalDistance(pathBuilder.calculateVerticalCoverage(altitude, pathBuilder.verticalFOVInDegrees(sensorHeight = drone.camera?.principalPointYmm!! * 2, focalLength = drone.camera?.focalLengthMM!!)))

        // Built after the coverage update, so pathWidth and captureDistance reflect the new camera
        // coverage at this altitude.
        val configuration = getConfiguration(polygon)
        // Stored before building, so a later recalculate compares against this configuration.
        this.surveyConfiguration = configuration

        val pathResult: SurveyPathResult = pathBuilder.buildPath(configuration)

        // Take over the builder's polygon when none of its vertices lies near the current one
        if (!pathResult.polygon.any { a -> polygon.any { b -> a.nearTo(b) } }) {

            // Accepted directly, because updatePolygon would start another recalculate.
            @Suppress("LeakingThis")
            this.polygon.accept(Optional(pathResult.polygon))
        }

        // updateFlightPath also sets the start and end locations from the new path, which the next
        // getConfiguration then passes to the builder.
        updateFlightPath(pathResult.flightPath)
        updateCapturePoints(pathResult.capturePoints)
        setEstimatedTime(pathResult.time)
        // Accepted directly, because updateSegmentCapturePoints would recalculate again. Non-empty
        // points here are what later allow the skip check to pass.
        segmentCapturePoints.accept(Optional(pathResult.segmentCapturePoints))

        // Taken from the stored configuration, so a null captureDistanceValue shows up here as the
        // 1.0 default.
        val captureDistance = this@SurveyActionEditContextImpl.surveyConfiguration!!.captureDistance

        if (this.captureDistance.value?.value != captureDistance) {
            this.captureDistance.accept(Optional(captureDistance))
        }

        // The builder's chosen angle is copied into both the relay and the stored configuration,
        // so the next skip check does not see a difference and rebuild.
        if (allowAngleChange.value?.value == true) {
            updateAngle(pathResult.angle)
            this.surveyConfiguration?.angle = pathResult.angle
        }
    }

    /**
     * Without a GSD the current altitude is returned, with 40 as the fallback. Otherwise it
     * computes gsd × focalLengthMM × imageWidth / (principalPointXmm × 2 × 100); for example, gsd
     * 2, focal 8.8, width 5472 and principal point 6.6 give 96307.2 / 1320 ≈ 72.96. Missing camera
     * fields count as 0, and a zero divisor yields a non-finite float rather than an exception.
     */
    protected open fun recalculateAltitude(): Float? {
        drone ?: return null

        @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER") var altitude: Float? = altitude.value?.value ?: 40.0f
        val gsd = gsd.value?.value

        if (gsd == null) {
            return altitude
        }

        val drone = drone!!
        val fovPixelSize = drone.camera?.principalPointXmm ?: 0.0f
        val fovMillimeters = drone.camera?.focalLengthMM ?: 0.0f
        val imageWidth = drone.camera?.imageWidth ?: 0

        altitude = gsd * (fovMillimeters * imageWidth) / (fovPixelSize * 2 * 100)
        return altitude
    }

    /**
     * Returns null without a drone. Otherwise a missing altitude counts as 40.
     */
    protected open fun recalculateGsd(): Float? {
        drone ?: return null

        val altitude = altitude.value?.value ?: 40.0f
        val drone = drone!!
        // Missing camera fields are passed on as 0, as in recalculateAltitude.
        val fovPixelSize = drone.camera?.principalPointXmm ?: 0.0f
        val fovMillimeters = drone.camera?.focalLengthMM ?: 0.0f
        val imageWidth = drone.camera?.imageWidth ?: 0

        return SurveyActionContext.calculateGSD(altitude, fovPixelSize, fovMillimeters, imageWidth)
    }

    /**
     * The update methods below are the common path for setters, undo steps and recalculate. Those
     * that change a configuration input call recalculate, while those that recalculate itself
     * writes, such as the distances, locations, flight path and angle, do not.
     */
    protected open fun updateAllowAngleChanged(allow: Boolean?) {
        allowAngleChange.accept(Optional(allow))
        recalculate()
    }

    /**
     * The one-argument updateAltitude comes from the base class. With runRecalculation, the GSD is
     * then derived from the new altitude.
     */
    protected open fun updateAltitude(altitude: Float?, runRecalculation: Boolean) {
        updateAltitude(altitude)

        if (runRecalculation) {
            recalculate(false)
        }
    }

    protected open fun updateAngle(angle: Float) {
        this.angle.accept(Optional(angle))
    }

    protected open fun updateCaptureInterval(interval: FlightActionCaptureInterval?) {
        captureInterval.accept(Optional(interval))
    }

    protected open fun updateCapturePoints(points: List<Location>?) {
        capturePoints.accept(Optional(points))
    }

    protected open fun updateEndLocation(location: Location?) {
        endLocation.accept(Optional(location))
    }

    /**
     * An empty or null path clears both the start and end locations.
     */
    protected open fun updateFlightPath(path: List<Location>?) {
        if (path?.isNotEmpty() == true) {
            updateStartLocation(path.first())
            updateEndLocation(path.last())
        } else {
            updateStartLocation(null)
            updateEndLocation(null)
        }

        flightPath.accept(Optional(path))
    }

    protected open fun updateFrontOverlapPercent(overlap: Int?) {
        frontOverlapPercent.accept(Optional(overlap))
        recalculate()
    }

    protected open fun updateGimbalAngle(angle: Int?) {
        gimbalAngle.accept(Optional(angle))
    }

    /**
     * The default true makes the GSD drive the altitude on the next rebuild; recalculate passes
     * false when it writes a derived GSD.
     */
    protected open fun updateGSD(gsd: Float?, runRecalculation: Boolean = true) {
        this.gsd.accept(Optional(gsd))

        if (runRecalculation) {
            recalculate(true)
        }
    }

    protected open fun updateHasPerpendicular(hasPerpendicular: Boolean?) {
        this.hasPerpendicular.accept(Optional(hasPerpendicular))
        recalculate()
    }

    protected open fun updateHasUserAngle(hasUserAngle: Boolean?) {
        this.hasUserAngle.accept(Optional(hasUserAngle))
        recalculate()
    }

    /**
     * Does not recalculate, since recalculate itself calls this before building the path.
     */
    protected open fun updateHorizontalDistance(distance: Float?) {
        horizontalDistance.accept(Optional(distance))
    }

    protected open fun updateMapPreset(preset: FlightActionMapPreset?) {
        mapPreset.accept(Optional(preset))
    }

    protected open fun updatePolygon(polygon: List<Location>?) {
        this.polygon.accept(Optional(polygon))
        recalculate()
    }

    protected open fun updateSegmentCapturePoints(points: List<List<Location>>?) {
        segmentCapturePoints.accept(Optional(points))
        recalculate()
    }

    protected open fun updateSideOverlapPercent(overlap: Int?) {
        sideOverlapPercent.accept(Optional(overlap))
        recalculate()
    }

    /**
     * Overrides the base speed update so that a speed change also rebuilds the path.
     */
    override fun updateSpeed(speed: Float?) {
        super.updateSpeed(speed)
        recalculate()
    }

    protected open fun updateStartLocation(point: Location?) {
        startLocation.accept(Optional(point))
    }

    protected open fun updateUserAngle(userAngle: Float?) {
        this.userAngle.accept(Optional(userAngle))
        recalculate()
    }

    protected open fun updateVerticalDistance(distance: Float?) {
        verticalDistance.accept(Optional(distance))
    }

    protected open fun updateTakePhotos(takePhotos: Boolean?) {
        this.takePhotos.accept(Optional(takePhotos))
        recalculate()
    }

    /**
     * Private and without recalculation, since getConfiguration does not read terrain follow.
     */
    private fun updateTerrainFollowEnabled(terrainFollow: Boolean?) {
        terrainFollowEnabled.accept(Optional(terrainFollow))
    }
}
