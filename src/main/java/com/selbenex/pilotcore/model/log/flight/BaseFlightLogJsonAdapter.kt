/*
 * Converts flight log records between JSON objects and BaseFlightLog instances with Moshi.
 * fromJson reads keys in any order, matching each one against the fixed name table in options, and
 * hands its value to the member adapter built for that field's type. Each value is held in a local
 * until the object closes, and only then copied onto a BaseFlightLog made with its no-argument
 * constructor. toJson walks the same fields in the same order as the name table, so its output can
 * be read back by fromJson. The adapter keeps no state between calls apart from the adapters built
 * once in the constructor.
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
import com.selbenex.pilotkit.model.log.flight.LogPair
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.io.IOException
import java.util.Date

@Suppress("unused")
class BaseFlightLogJsonAdapter(moshi: Moshi) : JsonAdapter<BaseFlightLog>() {
  /**
   * The position of each name is the number selectName returns for it, and the when branches in
   * fromJson depend on it. For example, "version" sits at position 3, so branch 3 reads it with
   * intAdapter. Inserting or reordering a name here shifts every later index, so each branch
   * number must move with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id",
      "endTime", "startTime", "version", "type", "appVersion", "coaId", "deviceId",
      "droneFirmware", "droneId", "droneModel", "droneName", "flightPlanExecution",
      "flightTime", "flightType", "missionId", "offline", "organization", "pilotUserName",
      "pointOfInterest", "teamIds", "timeZoneOffset", "qepStatus", "alerts",
      "batteryAggregate", "batteries", "batteryLogs", "cameras", "checklists",
      "externalControl", "flightController", "gimbals", "pilotProfile", "pilot",
      "remoteControllers", "radio", "videoStreamStatistics")

  /**
   * Used for every String field that must not be null, not only _id. The last argument is only the
   * field name Moshi uses in its error messages if the lookup fails.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "_id")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "endTime")

  /**
   * Shared by version, timeZoneOffset and qepStatus, which are all read and written as non-null
   * integers.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "version")

  /**
   * Reads flightPlanExecution as a JSON array, each element decoded as a LogPair of two strings.
   * Moshi resolves the element adapter through the parameterized type built here.
   */
  private val listOfLogPairOfNullableStringNullableStringAdapter: JsonAdapter<List<LogPair<String?,
      String?>>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(LogPair::class.java, String::class.java, String::class.java)),
      emptySet(), "flightPlanExecution")

  /**
   * Same Java type as stringAdapter, but typed as nullable so that missionId can be stored as null
   * without the unexpected-null check that guards the other strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "missionId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "offline")

  /**
   * javaObjectType gives boxed Double, since type arguments inside a parameterized type must be
   * reference types rather than the primitive double.
   */
  private val listOfLogPairOfDoubleDoubleAdapter: JsonAdapter<List<LogPair<Double, Double>>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(LogPair::class.java, Double::class.javaObjectType,
      Double::class.javaObjectType)), emptySet(), "pointOfInterest")

  /**
   * The nullable list type lets teamIds carry an explicit JSON null through to the result instead
   * of failing.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "teamIds")

  /**
   * This and the adapters below serve the optional nested logs. fromJson accepts a null from any
   * of them and records that the key was present.
   */
  private val nullableListOfAlertsLogAdapter: JsonAdapter<List<AlertsLog>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlertsLog::class.java),
      emptySet(), "alerts")

  private val nullableBatteryAggregateLogAdapter: JsonAdapter<BatteryAggregateLog?> =
      moshi.adapter(BatteryAggregateLog::class.java, emptySet(), "batteryAggregate")

  private val nullableListOfBatteryMetadataLogAdapter: JsonAdapter<List<BatteryMetadataLog>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BatteryMetadataLog::class.java),
      emptySet(), "batteries")

  private val nullableListOfSingleBatteryLogAdapter: JsonAdapter<List<SingleBatteryLog>?>
    = moshi.adapter(Types.newParameterizedType(List::class.java, SingleBatteryLog::class.java),
      emptySet(), "batteryLogs")

  private val nullableListOfCameraLogAdapter: JsonAdapter<List<CameraLog>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CameraLog::class.java),
      emptySet(), "cameras")

  private val nullableListOfChecklistLogAdapter: JsonAdapter<List<ChecklistLog>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChecklistLog::class.java),
      emptySet(), "checklists")

  private val nullableExternalControlLogAdapter: JsonAdapter<ExternalControlLog?> =
      moshi.adapter(ExternalControlLog::class.java, emptySet(), "externalControl")

  private val nullableFlightControllerLogAdapter: JsonAdapter<FlightControllerLog?> =
      moshi.adapter(FlightControllerLog::class.java, emptySet(), "flightController")

  private val nullableListOfGimbalLogAdapter: JsonAdapter<List<GimbalLog>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GimbalLog::class.java),
      emptySet(), "gimbals")

  private val nullablePilotProfileLogAdapter: JsonAdapter<PilotProfileLog?> =
      moshi.adapter(PilotProfileLog::class.java, emptySet(), "pilotProfile")

  private val nullablePilotToDroneLogAdapter: JsonAdapter<PilotToDroneLog?> =
      moshi.adapter(PilotToDroneLog::class.java, emptySet(), "pilot")

  private val nullableListOfRemoteControllerLogAdapter: JsonAdapter<List<RemoteControllerLog>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RemoteControllerLog::class.java),
      emptySet(), "remoteControllers")

  private val nullableRadioLogAdapter: JsonAdapter<RadioLog?> =
      moshi.adapter(RadioLog::class.java, emptySet(), "radio")

  private val nullableVideoStreamStatisticsLogAdapter: JsonAdapter<VideoStreamStatisticsLog?> =
      moshi.adapter(VideoStreamStatisticsLog::class.java,
      emptySet(), "videoStreamStatistics")

  /**
   * Gives a readable name when the adapter is printed, for example in Moshi error messages or
   * logs.
   */
  override fun toString(): String {
    return "GeneratedJsonAdapter(BaseFlightLog)"
  }

  /**
   * Reads one JSON object and never returns null. It throws from Util.unexpectedNull when a
   * required field is present but null. Required fields that are simply absent are not reported;
   * they keep whatever BaseFlightLog's constructor gave them.
   */
  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): BaseFlightLog {
    reader.beginObject()
    // A local left at null means the key was never seen, because the required fields reject null
    // as soon as it is read.
    var _id: String? = null
    var endTime: Date? = null
    var startTime: Date? = null
    var version: Int? = null
    var type: String? = null
    var appVersion: String? = null
    var coaId: String? = null
    var deviceId: String? = null
    var droneFirmware: String? = null
    var droneId: String? = null
    var droneModel: String? = null
    var droneName: String? = null
    var flightPlanExecution: List<LogPair<String?, String?>>? = null
    var flightTime: String? = null
    var flightType: String? = null
    var missionId: String? = null
    // A nullable field cannot use null to mean "absent", so a separate flag records whether the
    // key appeared at all.
    var missionIdSet = false
    var offline: Boolean? = null
    var organization: String? = null
    var pilotUserName: String? = null
    var pointOfInterest: List<LogPair<Double, Double>>? = null
    var teamIds: List<String>? = null
    var teamIdsSet = false
    var timeZoneOffset: Int? = null
    var qepStatus: Int? = null
    var alerts: List<AlertsLog>? = null
    var alertsSet = false
    var batteryAggregate: BatteryAggregateLog? = null
    var batteryAggregateSet = false
    var batteries: List<BatteryMetadataLog>? = null
    var batteriesSet = false
    var batteryLogs: List<SingleBatteryLog>? = null
    var batteryLogsSet = false
    var cameras: List<CameraLog>? = null
    var camerasSet = false
    var checklists: List<ChecklistLog>? = null
    var checklistsSet = false
    var externalControl: ExternalControlLog? = null
    var externalControlSet = false
    var flightController: FlightControllerLog? = null
    var flightControllerSet = false
    var gimbals: List<GimbalLog>? = null
    var gimbalsSet = false
    var pilotProfile: PilotProfileLog? = null
    var pilotProfileSet = false
    var pilot: PilotToDroneLog? = null
    var pilotSet = false
    var remoteControllers: List<RemoteControllerLog>? = null
    var remoteControllersSet = false
    var radio: RadioLog? = null
    var radioSet = false
    var videoStreamStatistics: VideoStreamStatisticsLog? = null
    var videoStreamStatisticsSet = false
    // Keys may arrive in any order. If a key repeats, the later value replaces the earlier one, so
    // {"droneId":"a","droneId":"b"} ends with "b".
    while (reader.hasNext()) {
      // Returns the key's index in options, or -1 for a name not in the table.
      when (reader.selectName(this.options)) {
        0 -> {
          _id = this.stringAdapter.fromJson(reader)
          // Turns a JSON null for a required field into a JsonDataException that names both the
          // property and the reader's current path.
          if (_id == null) {
            throw Util.unexpectedNull("_id", "_id", reader)
          }
        }
        1 -> {
          endTime = this.dateAdapter.fromJson(reader)
          if (endTime == null) {
            throw Util.unexpectedNull("endTime", "endTime", reader)
          }
        }
        2 -> {
          startTime = this.dateAdapter.fromJson(reader)
          if (startTime == null) {
            throw Util.unexpectedNull("startTime", "startTime", reader)
          }
        }
        3 -> {
          version = this.intAdapter.fromJson(reader)
          if (version == null) {
            throw Util.unexpectedNull("version", "version", reader)
          }
        }
        4 -> {
          type = this.stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        5 -> {
          appVersion = this.stringAdapter.fromJson(reader)
          if (appVersion == null) {
            throw Util.unexpectedNull("appVersion", "appVersion", reader)
          }
        }
        6 -> {
          coaId = this.stringAdapter.fromJson(reader)
          if (coaId == null) {
            throw Util.unexpectedNull("coaId", "coaId", reader)
          }
        }
        7 -> {
          deviceId = this.stringAdapter.fromJson(reader)
          if (deviceId == null) {
            throw Util.unexpectedNull("deviceId", "deviceId", reader)
          }
        }
        8 -> {
          droneFirmware = this.stringAdapter.fromJson(reader)
          if (droneFirmware == null) {
            throw Util.unexpectedNull("droneFirmware", "droneFirmware", reader)
          }
        }
        9 -> {
          droneId = this.stringAdapter.fromJson(reader)
          if (droneId == null) {
            throw Util.unexpectedNull("droneId", "droneId", reader)
          }
        }
        10 -> {
          droneModel = this.stringAdapter.fromJson(reader)
          if (droneModel == null) {
            throw Util.unexpectedNull("droneModel", "droneModel", reader)
          }
        }
        11 -> {
          droneName = this.stringAdapter.fromJson(reader)
          if (droneName == null) {
            throw Util.unexpectedNull("droneName", "droneName", reader)
          }
        }
        12 -> {
          flightPlanExecution = this.listOfLogPairOfNullableStringNullableStringAdapter.fromJson(reader)
          // Only the list itself is checked here. Elements and pair members are left to the list
          // adapter.
          if (flightPlanExecution == null) {
            throw Util.unexpectedNull("flightPlanExecution",
                "flightPlanExecution", reader)
          }
        }
        13 -> {
          flightTime = this.stringAdapter.fromJson(reader)
          if (flightTime == null) {
            throw Util.unexpectedNull("flightTime", "flightTime", reader)
          }
        }
        14 -> {
          flightType = this.stringAdapter.fromJson(reader)
          if (flightType == null) {
            throw Util.unexpectedNull("flightType", "flightType", reader)
          }
        }
        15 -> {
          // No null check here: {"missionId": null} is accepted and later stored as null because
          // missionIdSet becomes true.
          missionId = this.nullableStringAdapter.fromJson(reader)
          missionIdSet = true
        }
        16 -> {
          // booleanAdapter is typed non-null, so the check guards against a null result in the
          // same way as the other required fields.
          offline = this.booleanAdapter.fromJson(reader)
          if (offline == null) {
            throw Util.unexpectedNull("offline", "offline", reader)
          }
        }
        17 -> {
          organization = this.stringAdapter.fromJson(reader)
          if (organization == null) {
            throw Util.unexpectedNull("organization", "organization", reader)
          }
        }
        18 -> {
          pilotUserName = this.stringAdapter.fromJson(reader)
          if (pilotUserName == null) {
            throw Util.unexpectedNull("pilotUserName", "pilotUserName", reader)
          }
        }
        19 -> {
          pointOfInterest = this.listOfLogPairOfDoubleDoubleAdapter.fromJson(reader)
          if (pointOfInterest == null) {
            throw Util.unexpectedNull("pointOfInterest", "pointOfInterest", reader)
          }
        }
        20 -> {
          // An explicit null is kept, so {"teamIds": null} clears teamIds on the result while a
          // missing key leaves the constructor's value alone.
          teamIds = this.nullableListOfStringAdapter.fromJson(reader)
          teamIdsSet = true
        }
        21 -> {
          timeZoneOffset = this.intAdapter.fromJson(reader)
          if (timeZoneOffset == null) {
            throw Util.unexpectedNull("timeZoneOffset", "timeZoneOffset", reader)
          }
        }
        22 -> {
          qepStatus = this.intAdapter.fromJson(reader)
          if (qepStatus == null) {
            throw Util.unexpectedNull("qepStatus", "qepStatus", reader)
          }
        }
        23 -> {
          // The same pattern runs through branch 36. The nested adapter's result, null included,
          // is stored and the matching flag is set.
          alerts = this.nullableListOfAlertsLogAdapter.fromJson(reader)
          alertsSet = true
        }
        24 -> {
          batteryAggregate = this.nullableBatteryAggregateLogAdapter.fromJson(reader)
          batteryAggregateSet = true
        }
        25 -> {
          batteries = this.nullableListOfBatteryMetadataLogAdapter.fromJson(reader)
          batteriesSet = true
        }
        26 -> {
          batteryLogs = this.nullableListOfSingleBatteryLogAdapter.fromJson(reader)
          batteryLogsSet = true
        }
        27 -> {
          cameras = this.nullableListOfCameraLogAdapter.fromJson(reader)
          camerasSet = true
        }
        28 -> {
          checklists = this.nullableListOfChecklistLogAdapter.fromJson(reader)
          checklistsSet = true
        }
        29 -> {
          externalControl = this.nullableExternalControlLogAdapter.fromJson(reader)
          externalControlSet = true
        }
        30 -> {
          flightController = this.nullableFlightControllerLogAdapter.fromJson(reader)
          flightControllerSet = true
        }
        31 -> {
          gimbals = this.nullableListOfGimbalLogAdapter.fromJson(reader)
          gimbalsSet = true
        }
        32 -> {
          pilotProfile = this.nullablePilotProfileLogAdapter.fromJson(reader)
          pilotProfileSet = true
        }
        33 -> {
          pilot = this.nullablePilotToDroneLogAdapter.fromJson(reader)
          pilotSet = true
        }
        34 -> {
          remoteControllers = this.nullableListOfRemoteControllerLogAdapter.fromJson(reader)
          remoteControllersSet = true
        }
        35 -> {
          radio = this.nullableRadioLogAdapter.fromJson(reader)
          radioSet = true
        }
        36 -> {
          videoStreamStatistics = this.nullableVideoStreamStatisticsLogAdapter.fromJson(reader)
          videoStreamStatisticsSet = true
        }
        -1 -> {
          // selectName does not consume an unmatched name, so the name must be skipped before its
          // value. Unknown keys, and everything nested under them, are dropped without error.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    // Only reached once hasNext is false. This consumes the closing brace, so the reader is
    // positioned after this object for any caller that keeps reading.
    reader.endObject()
    // The result starts from BaseFlightLog's own defaults, and the copies below only overwrite
    // fields that were found in the JSON.
    val result = BaseFlightLog()
    // let runs only for a non-null local, so a required key missing from the input keeps the
    // constructor's value instead of being set to null.
    _id?.let { result._id = it }
    endTime?.let { result.endTime = it }
    startTime?.let { result.startTime = it }
    version?.let { result.version = it }
    type?.let { result.type = it }
    appVersion?.let { result.appVersion = it }
    coaId?.let { result.coaId = it }
    deviceId?.let { result.deviceId = it }
    droneFirmware?.let { result.droneFirmware = it }
    droneId?.let { result.droneId = it }
    droneModel?.let { result.droneModel = it }
    droneName?.let { result.droneName = it }
    flightPlanExecution?.let { result.flightPlanExecution = it }
    flightTime?.let { result.flightTime = it }
    flightType?.let { result.flightType = it }
    // Copies on the presence flag rather than on non-null, so an explicit null overrides a
    // non-null default while an absent key does not.
    if (missionIdSet) {
      result.missionId = missionId
    }
    offline?.let { result.offline = it }
    organization?.let { result.organization = it }
    pilotUserName?.let { result.pilotUserName = it }
    pointOfInterest?.let { result.pointOfInterest = it }
    if (teamIdsSet) {
      result.teamIds = teamIds
    }
    timeZoneOffset?.let { result.timeZoneOffset = it }
    qepStatus?.let { result.qepStatus = it }
    // For example, input without "alerts" leaves alertsSet false and the default untouched. Input
    // with "alerts": null sets alertsSet true and assigns null.
    if (alertsSet) {
      result.alerts = alerts
    }
    if (batteryAggregateSet) {
      result.batteryAggregate = batteryAggregate
    }
    if (batteriesSet) {
      result.batteries = batteries
    }
    if (batteryLogsSet) {
      result.batteryLogs = batteryLogs
    }
    if (camerasSet) {
      result.cameras = cameras
    }
    if (checklistsSet) {
      result.checklists = checklists
    }
    if (externalControlSet) {
      result.externalControl = externalControl
    }
    if (flightControllerSet) {
      result.flightController = flightController
    }
    if (gimbalsSet) {
      result.gimbals = gimbals
    }
    if (pilotProfileSet) {
      result.pilotProfile = pilotProfile
    }
    if (pilotSet) {
      result.pilot = pilot
    }
    if (remoteControllersSet) {
      result.remoteControllers = remoteControllers
    }
    if (radioSet) {
      result.radio = radio
    }
    if (videoStreamStatisticsSet) {
      result.videoStreamStatistics = videoStreamStatistics
    }
    return result
  }

  /**
   * Writes all fields of value_ as one JSON object, each through the same member adapter fromJson
   * uses for that key.
   */
  override fun toJson(writer: JsonWriter, value_: BaseFlightLog?) {
    // Rejects a null value. Callers that may pass null need the nullSafe wrapper named in the
    // message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are written in the same order as the options table, including every nullable field,
    // whatever its value.
    writer.beginObject()
    writer.name("_id")
    this.stringAdapter.toJson(writer, value_._id)
    writer.name("endTime")
    this.dateAdapter.toJson(writer, value_.endTime)
    writer.name("startTime")
    this.dateAdapter.toJson(writer, value_.startTime)
    writer.name("version")
    this.intAdapter.toJson(writer, value_.version)
    writer.name("type")
    this.stringAdapter.toJson(writer, value_.type)
    writer.name("appVersion")
    this.stringAdapter.toJson(writer, value_.appVersion)
    writer.name("coaId")
    this.stringAdapter.toJson(writer, value_.coaId)
    writer.name("deviceId")
    this.stringAdapter.toJson(writer, value_.deviceId)
    writer.name("droneFirmware")
    this.stringAdapter.toJson(writer, value_.droneFirmware)
    writer.name("droneId")
    this.stringAdapter.toJson(writer, value_.droneId)
    writer.name("droneModel")
    this.stringAdapter.toJson(writer, value_.droneModel)
    writer.name("droneName")
    this.stringAdapter.toJson(writer, value_.droneName)
    writer.name("flightPlanExecution")
    this.listOfLogPairOfNullableStringNullableStringAdapter.toJson(writer, value_.flightPlanExecution)
    writer.name("flightTime")
    this.stringAdapter.toJson(writer, value_.flightTime)
    writer.name("flightType")
    this.stringAdapter.toJson(writer, value_.flightType)
    writer.name("missionId")
    // Writes null when missionId is null. Whether the "missionId" key then appears depends on the
    // writer's serializeNulls setting, and the same holds for each nullable field below.
    this.nullableStringAdapter.toJson(writer, value_.missionId)
    writer.name("offline")
    this.booleanAdapter.toJson(writer, value_.offline)
    writer.name("organization")
    this.stringAdapter.toJson(writer, value_.organization)
    writer.name("pilotUserName")
    this.stringAdapter.toJson(writer, value_.pilotUserName)
    writer.name("pointOfInterest")
    this.listOfLogPairOfDoubleDoubleAdapter.toJson(writer, value_.pointOfInterest)
    writer.name("teamIds")
    this.nullableListOfStringAdapter.toJson(writer, value_.teamIds)
    writer.name("timeZoneOffset")
    this.intAdapter.toJson(writer, value_.timeZoneOffset)
    writer.name("qepStatus")
    this.intAdapter.toJson(writer, value_.qepStatus)
    writer.name("alerts")
    this.nullableListOfAlertsLogAdapter.toJson(writer, value_.alerts)
    writer.name("batteryAggregate")
    this.nullableBatteryAggregateLogAdapter.toJson(writer, value_.batteryAggregate)
    writer.name("batteries")
    this.nullableListOfBatteryMetadataLogAdapter.toJson(writer, value_.batteries)
    writer.name("batteryLogs")
    this.nullableListOfSingleBatteryLogAdapter.toJson(writer, value_.batteryLogs)
    writer.name("cameras")
    this.nullableListOfCameraLogAdapter.toJson(writer, value_.cameras)
    writer.name("checklists")
    this.nullableListOfChecklistLogAdapter.toJson(writer, value_.checklists)
    writer.name("externalControl")
    this.nullableExternalControlLogAdapter.toJson(writer, value_.externalControl)
    writer.name("flightController")
    this.nullableFlightControllerLogAdapter.toJson(writer, value_.flightController)
    writer.name("gimbals")
    this.nullableListOfGimbalLogAdapter.toJson(writer, value_.gimbals)
    writer.name("pilotProfile")
    this.nullablePilotProfileLogAdapter.toJson(writer, value_.pilotProfile)
    writer.name("pilot")
    this.nullablePilotToDroneLogAdapter.toJson(writer, value_.pilot)
    writer.name("remoteControllers")
    this.nullableListOfRemoteControllerLogAdapter.toJson(writer, value_.remoteControllers)
    writer.name("radio")
    this.nullableRadioLogAdapter.toJson(writer, value_.radio)
    writer.name("videoStreamStatistics")
    this.nullableVideoStreamStatisticsLogAdapter.toJson(writer, value_.videoStreamStatistics)
    // Closes the object begun above. Every name call between the two is followed by exactly one
    // value, as JsonWriter requires.
    writer.endObject()
  }
}
