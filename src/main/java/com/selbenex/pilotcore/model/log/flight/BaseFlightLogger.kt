/*
 * Builds one flight's log by fanning out to thirteen sub-loggers and folding their output into a
 * single BaseFlightLog. Each sub-logger is fed by an aircraft manager or a service. The
 * constructor subscribes to keep the identity, mission, COA and flight-type fields current.
 * onStart stamps the times and an id, starts every managed logger with one shared start time, and
 * begins recording flight plan transitions. dump copies each sub-logger's current state into the
 * log, and onStop stamps the end time and stops the sub-loggers. Drone metadata subscriptions sit
 * in their own disposable, which is reset on every connection event and owned by the main
 * disposable.
 */
package com.selbenex.pilotcore.model.log.flight

import android.content.Context

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.log.alerts.AlertsLogger
import com.selbenex.pilotcore.model.log.battery.BatteryLogger
import com.selbenex.pilotcore.model.log.camera.CameraLogger
import com.selbenex.pilotcore.model.log.checklist.ChecklistLogger
import com.selbenex.pilotcore.model.log.ecs.ExternalControlLogger
import com.selbenex.pilotcore.model.log.flightcontroller.FlightControllerLogger
import com.selbenex.pilotcore.model.log.gimbal.GimbalLogger
import com.selbenex.pilotcore.model.log.pilot.PilotProfileLogger
import com.selbenex.pilotcore.model.log.pilot.PilotToDroneLogger
import com.selbenex.pilotcore.model.log.radio.RadioLogger
import com.selbenex.pilotcore.model.log.remotecontroller.RemoteControllerLogger
import com.selbenex.pilotcore.model.log.spoi.SpoiLogger
import com.selbenex.pilotcore.model.log.video.VideoStreamStatisticsLogger
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.qep.QepStatusManager
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.checklist.ChecklistService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.mission.MissionService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.Date
import java.util.UUID

class BaseFlightLogger(
    alertService: AlertService,
    authService: AuthService,
    checklistService: ChecklistService,
    deviceService: DeviceService,
    externalControlService: ExternalControlService,
    hubService: HubService,
    missionService: MissionService,
    videoStatsExtractorService: VideoStatsExtractorService,
    altitudeCorrectionService: AltitudeCorrectionService,
    private val aircraft: Aircraft,
    private val qepStatusManager: QepStatusManager?,
    context: Context,
    scheduler: Scheduler
) : PilotLogger<BaseFlightLog>(scheduler), Launchable, PilotCoreComponent {

    /**
     * One instance is mutated by every subscription below and returned from dump, so callers
     * receive this same object rather than a snapshot.
     */
    override val flightLog: BaseFlightLog = BaseFlightLog()

    private val alertsLogger =
        AlertsLogger(alertService, context, scheduler)
    private val batteryLogger = BatteryLogger(
        aircraft.batteryManager,
        scheduler
    )
    private val cameraLogger = CameraLogger(
        aircraft.cameraManager,
        scheduler
    )
    private val checklistLogger = ChecklistLogger(
        checklistService,
        scheduler
    )
    private val externalControlLogger = ExternalControlLogger(
        externalControlService,
        scheduler
    )
    private val flightControllerLogger = FlightControllerLogger(
        aircraft.flightControllerManager,
        altitudeCorrectionService,
        scheduler
    )
    private val gimbalLogger = GimbalLogger(
        aircraft.gimbalManager,
        scheduler
    )
    private val pilotProfileLogger = PilotProfileLogger(
        authService,
        scheduler
    )
    private val pilotToDroneLogger = PilotToDroneLogger(
        deviceService,
        scheduler
    )
    private val radioLogger = RadioLogger(
        aircraft.remoteControllerManager,
        scheduler
    )
    private val remoteControllerLogger = RemoteControllerLogger(
        aircraft.remoteControllerManager,
        deviceService,
        scheduler
    )
    private val spoiLogger = SpoiLogger(
        aircraft,
        scheduler
    )
    private val videoStreamStatisticsLogger = VideoStreamStatisticsLogger(
        videoStatsExtractorService,
        scheduler
    )

    /**
     * Only loggers listed here get start(startTime) in onStart and stop() in onStop; a sub-logger
     * declared above but left out of this list would never be started or stopped by this class.
     */
    private val managedLoggers: List<OffsetLogger> = listOf(
        alertsLogger,
        batteryLogger,
        cameraLogger,
        checklistLogger,
        externalControlLogger,
        flightControllerLogger,
        gimbalLogger,
        pilotProfileLogger,
        pilotToDroneLogger,
        radioLogger,
        remoteControllerLogger,
        spoiLogger,
        videoStreamStatisticsLogger
    )

    /**
     * Kept apart from the main disposable so a reconnect can clear only the drone subscriptions;
     * adding it to disposable in init lets destroy dispose it too.
     */
    private val droneDisposable = CompositeDisposable()

    init {
        disposable += droneDisposable
        // The emitted value is ignored, so every emission of connected, whatever it carries,
        // resubscribes the drone metadata streams.
        disposable += aircraft.flightControllerManager.connected.subscribe {
            onDroneConnected()
        }

        // Only LoggedIn statuses pass the filter; any other status leaves the previously stored
        // deviceId and organization in place.
        disposable += authService.pilotStatus
            .ofType(PilotStatus.LoggedIn::class.java)
            .subscribe { status ->
                flightLog.deviceId = status.organization.deviceId
                flightLog.organization = status.organization.id
            }

        // combineLatest emits nothing until both hub streams have emitted once, then re-evaluates
        // on every change of either.
        disposable += Observables.combineLatest(
            hubService.dsrMissionId,
            hubService.activeMission
        ).subscribe { (staticMissionId, activeMission) ->
            /* Note: prefer active mission - it overrides static mission */
            flightLog.missionId = activeMission.value?.id ?: staticMissionId.value
            // Offline only when neither optional holds a value; for example, a static id with no
            // active mission gives missionId equal to the static id and offline false.
            flightLog.offline = !activeMission.hasValue() && !staticMissionId.hasValue()
            // teamIds comes only from the active mission, so it is null whenever only the static
            // mission id is present.
            flightLog.teamIds = activeMission.value?.teamIds
        }

        disposable += missionService.coa.subscribe { coa ->
            flightLog.coaId = if (coa.orgId != null) {
                coa.name
            } else {
                ""
            }
        }

        disposable += missionService.flightType.subscribe { flightType ->
            flightLog.flightType = flightType.id
        }
    }

    /**
     * Disposing the composite also ends droneDisposable and the flight plan subscription added in
     * onStart, since both were added to it.
     */
    override fun destroy() {
        disposable.dispose()
    }

    /**
     * Each call restamps endTime to now and overwrites every section with the sub-loggers' current
     * state, so repeated calls return progressively fuller logs.
     */
    override fun dump(): BaseFlightLog {
        flightLog.apply {
            endTime = Date()
            alerts = alertsLogger.alertsLogs
            batteryAggregate = batteryLogger.aggregateLog
            batteryLogs = batteryLogger.batteryLogs
            batteries = batteryLogger.metadataLogs
            cameras = cameraLogger.getCameraLogs()
            checklists = checklistLogger.checklistLogs
            externalControl = externalControlLogger.dump()
            flightController = flightControllerLogger.dump()
            // droneId is replaced only when the flight controller log has a serial; otherwise any
            // earlier value is kept.
            flightController?.serial?.let { serial ->
                droneId = serial
            }
            gimbals = gimbalLogger.getGimbalLogs()
            pilotProfile = pilotProfileLogger.profileLog
            pilot = pilotToDroneLogger.dump()
            radio = radioLogger.radioLog
            remoteControllers = remoteControllerLogger.dump()
            pointOfInterest = spoiLogger.pointOfInterestLog
            videoStreamStatistics = videoStreamStatisticsLogger.dump()
        }
        return flightLog
    }

    override fun onStart() {
        flightLog.apply {
            // The qualified this is needed because inside apply a bare startTime would resolve to
            // the log's own property, not the logger's.
            startTime = this@BaseFlightLogger.startTime
            // End equals start until onStop or dump stamps a real end time.
            endTime = this@BaseFlightLogger.startTime
            // A fresh random id on each start gives every started flight its own log identity.
            _id = UUID.randomUUID().toString()
        }

        // Passing one shared startTime lets every sub-logger's offsets line up on the same
        // timeline.
        managedLoggers.forEach { logger ->
            logger.start(startTime)
        }

        disposable += Observables.combineLatest(
            aircraft.flightPlanManager.context,
            aircraft.flightPlanManager.state
        )
            .distinctUntilChanged { left, right ->
                val (leftContext, leftState) = left
                val (rightContext, rightState) = right

                // An emission is dropped only when the context is the same instance and both
                // states are Active or both Idle; a new context object, an Active to Idle change,
                // or any other state type always passes.
                leftContext === rightContext &&
                    ((leftState is FlightPlanExecutionState.Active &&
                        rightState is FlightPlanExecutionState.Active) ||
                        ((leftState is FlightPlanExecutionState.Idle &&
                            rightState is FlightPlanExecutionState.Idle)))
            }
            .subscribe { (contextOpt, flightPlanState) ->
                val execution = flightLog.flightPlanExecution.lastOrNull()

                // Each Active emission that passes the filter appends an entry with the current
                // offset, the plan id and the revision id, which may be null when the context
                // optional is empty.
                if (flightPlanState is FlightPlanExecutionState.Active) {
                    flightLog.flightPlanExecution += LogPair(
                        offset(),
                        contextOpt.value?.id,
                        contextOpt.value?.revId
                    )
                } else if (execution?.first != null && execution.second != null) {
                    // A closing entry with null plan fields is added only when the last entry has
                    // non-null first and second values; an empty list adds nothing.
                    flightLog.flightPlanExecution += LogPair(offset(), null, null)
                }
            }
    }

    override fun onStop() {
        // A later dump call overwrites this end time with its own current time.
        flightLog.endTime = Date()

        managedLoggers.forEach { logger ->
            logger.stop()
        }
    }

    private fun onDroneConnected() {
        // clear disposes the previous connection's subscriptions but leaves the container
        // reusable, so reconnects do not stack duplicate listeners.
        droneDisposable.clear()

        droneDisposable += aircraft.model.subscribe {
            flightLog.droneModel = it
        }

        droneDisposable += aircraft.firmwareVersion.execute {
            flightLog.droneFirmware = it
        }

        droneDisposable += aircraft.assignedName.execute {
            flightLog.droneName = it
        }

        // QEP status is tracked only when a manager was supplied; with null, qepStatus keeps
        // whatever value it already had.
        qepStatusManager?.let { manager ->
            droneDisposable += manager.qepStatus.subscribe {
                log.d("QEP status: $it")
                // The serialValue form of the status is stored, not the status object itself.
                flightLog.qepStatus = it.serialValue
            }
        }
    }
}
