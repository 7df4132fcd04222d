/*
 * Holds one flight's log as a mutable object serialised through a Moshi-generated adapter. The
 * inherited FlightLog fields carry identity, drone, pilot and timing metadata with non-null
 * defaults, while the per-subsystem sections stay null until filled. The class is open, so it can
 * be extended. timeZoneOffset is computed once, at construction, and includes any daylight-saving
 * shift in force then: an offset of 19,800,000 ms becomes 19800 seconds and then 330 minutes, with
 * integer division dropping any remainder.
 */
package com.selbenex.pilotcore.model.log.flight

import com.selbenex.pilotcore.model.log.alerts.AlertsLog
import com.selbenex.pilotcore.model.log.battery.BatteryAggregateLog
import com.selbenex.pilotcore.model.log.battery.BatteryMetadataLog
import com.selbenex.pilotcore.model.log.battery.SingleBatteryLog
import com.selbenex.pilotcore.model.log.camera.CameraLog
import com.selbenex.pilotcore.model.log.checklist.ChecklistLog
import com.selbenex.pilotcore.model.log.ecs.ExternalControlLog
import com.selbenex.pilotcore.model.log.flightcontroller.FlightControllerLog
import com.selbenex.pilotcore.model.log.gimbal.GimbalLog
import com.selbenex.pilotcore.model.log.pilot.PilotProfileLog
import com.selbenex.pilotcore.model.log.pilot.PilotToDroneLog
import com.selbenex.pilotcore.model.log.radio.RadioLog
import com.selbenex.pilotcore.model.log.remotecontroller.RemoteControllerLog
import com.selbenex.pilotcore.model.log.video.VideoStreamStatisticsLog
import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.qep.QepStatus
import com.squareup.moshi.JsonClass

import java.util.Date
import java.util.TimeZone

/**
 * Moshi generates a JSON adapter for this class at build time, so these property names serve as
 * the JSON keys.
 */
@JsonClass(generateAdapter = true)
open class BaseFlightLog : FlightLog {

    /**
     * lateinit, so reading endTime or startTime before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var endTime: Date

    override lateinit var startTime: Date

    var batteryAggregate: BatteryAggregateLog? = null

    var batteries: List<BatteryMetadataLog>? = null

    var cameras: List<CameraLog>? = null

    var flightController: FlightControllerLog? = null

    var gimbals: List<GimbalLog>? = null

    var radio: RadioLog? = null

    var remoteControllers: List<RemoteControllerLog>? = null

    var videoStreamStatistics: VideoStreamStatisticsLog? = null

    var batteryLogs: List<SingleBatteryLog>? = null

    var alerts: List<AlertsLog>? = null

    var checklists: List<ChecklistLog>? = null

    override var _id: String = ""

    // Format version of the flight log
    override var version: Int = 3

    override var type: String = "flightLog"

    /**
     * Reads FlightLog.appVersion when the instance is constructed, not when it is serialised.
     */
    override var appVersion: String = FlightLog.appVersion

    override var coaId: String = ""

    override var deviceId: String = ""

    override var droneFirmware: String = ""

    override var droneId: String = ""

    override var droneModel: String = ""

    override var droneName: String = ""

    override var flightPlanExecution: List<LogPair<String?, String?>> = emptyList()

    override var flightTime: String = ""

    override var flightType: String = ""

    override var missionId: String? = null

    override var offline: Boolean = true

    override var organization: String = ""

    override var pilotUserName: String = ""

    override var pointOfInterest: List<LogPair<Double, Double>> = emptyList()

    override var teamIds: List<String>? = null

    // Current UTC offset of the default time zone, in minutes
    override var timeZoneOffset: Int = (TimeZone.getDefault().getOffset(
        System.currentTimeMillis()
    ) / 1000 / 60)

    /**
     * Starts as the serial value of QepStatus.NotAvailable and is stored as an Int rather than the
     * enum.
     */
    override var qepStatus: Int = QepStatus.NotAvailable.serialValue

    var externalControl: ExternalControlLog? = null

    var pilot: PilotToDroneLog? = null

    var pilotProfile: PilotProfileLog? = null

    /**
     * Overrides only to call FlightLog's default offset() and return its result unchanged.
     */
    override fun offset(): Float {
        return super.offset()
    }

}
