// Stand-in for the aircraft (and its remote controller link) at the far end of the vmodelx drone link, which
// can't be had here. Switched on by the system property ixteto.aircraft=2.0; without it nothing answers.
// A plain state machine on 127.0.0.1: keeps each key's value (a set reads back, an unset key reads its zero
// value), reports its flight state, and moves plainly on the actions it gets.
// Its camera's lenses (a key's sub component) start at 1×, measuring no temperature, and move on smooth zoom; its
// thermal camera starts with isotherm closed and low gain, and sees a plain 20 °C scene that it reports while measuring.
// It reports tracking while an intelligent lock is entered, and its warnings (none).
package com.ixteto.drone.sdk.pbprotocol

import com.google.gson.JsonParser
import com.google.gson.Gson
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.SystemInfoData
import com.google.protobuf.Any
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.JettisionGearControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.JettisionGearStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearActionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearValidEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CardStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.IxtetoMediaBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.RecordStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalIsothermBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalTempAttrBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.IsothermEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CardStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.SystemStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TemperatureModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalGainEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.AiServiceStatueEnum
import ixteto.protocol.CameraMessage.CameraStatusReportNtfy
import ixteto.protocol.CameraMessage.CameraThermalTempReportNtfy
import ixteto.protocol.CommonHeadOuterClass.CommonHead
import ixteto.protocol.CommonMessage.ParameterInt32
import ixteto.protocol.CommonMessage.ParameterString
import ixteto.protocol.DroneBaseParamModel.DroneParamMessageRequest
import ixteto.protocol.DroneBaseParamModel.DroneParamMessageResponse
import ixteto.protocol.DroneBaseParamModel.DroneParamResponse
import ixteto.protocol.DroneBaseParamModel.DroneParamsRequest
import ixteto.protocol.DroneBaseParamModel.ParameterType
import ixteto.protocol.FlightControlMessage.Attitude
import ixteto.protocol.FlightControlMessage.DroneSystemStateHFNtfy
import ixteto.protocol.FlightControlMessage.DroneSystemStateLFNtfy
import ixteto.protocol.FlightControlMessage.DroneWorkStatusInfoReport
import ixteto.protocol.IxtetoMessageOuterClass.IxtetoMessage
import ixteto.protocol.IxtetoMessageOuterClass.RspMessage
import ixteto.protocol.IxtetoMessageOuterClass.StatusCode
import ixteto.protocol.MessageTypeOuterClass.MessageType
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min

object StandInAircraft {
    const val PROPERTY = "ixteto.aircraft"

    private const val STEP_MS = 200L
    private const val SPEED = 10.0 // m/s, horizontal and vertical alike
    private const val METERS_PER_DEGREE = 111_320.0
    /** Its firmware: the version of its system package, which the device info query lists. */
    private const val FIRMWARE = "1.0.0"

    val on: Boolean get() = System.getProperty(PROPERTY) == "2.0"

    private var socket: DatagramSocket? = null
    @Volatile private var peer: SocketAddress? = null
    private var deviceId = 0
    private val values = ConcurrentHashMap<String, Any>()

    // Flight state: it stands at home, motors off, until an action moves it.
    private val home = (System.getProperty("$PROPERTY.home") ?: "47.0,8.0").split(",").map { it.trim().toDouble() }
    var latitude = home[0]; private set
    var longitude = home[1]; private set
    var altitude = 0.0; private set
    var flightMode = 0 // DroneFlightModeEnum: 0 disarm, 5 GPS flight
    var workMode = 0 // DroneWorkModeEnum: 0 none, 0x0A return, 0x0E land
    private var target: DoubleArray? = null
    var gimbalPitch = 0f; private set
    var battery = 100f; private set
    var recording = false; private set
    var photos = 0; private set
    private var recordStart = 0L
    private var shotAt = 0L // a photo takes half a second: the camera status reads taking a photo until then
    /** Its drop (jettison gear): four valid hooks, each loaded until a drop control throws it. */
    val drop = JettisionGearStatusBean(status = List(4) { ThrowingGearStatusEnum.NOT_THROWN }, validFlag = List(4) { ThrowingGearValidEnum.VALID })
    /** Its camera's SD card and internal memory, ready (space in megabytes), and the SD card to store on, until a set changes them. */
    private val storages = Gson().toJson(CardStatusBean(CardStatusEnum.READY, 60_000, 64_000)).let { card ->
        val value = AnyUtil.packMessage(ParameterString.newBuilder().setValue(card).build())
        val type = AnyUtil.packMessage(ParameterString.newBuilder().setValue(Gson().toJson(StorageTypeEnum.SD)).build())
        mapOf(ParameterType.CAMERA_SD_CARD_STATUS_VALUE to value, ParameterType.CAMERA_MMC_STATUS_VALUE to value, ParameterType.CAMERA_STORAGE_TYPE_VALUE to type)
    }
    /**
     * Its camera's lenses until a set changes them: each at 1× zoom (in hundredths, up to [ZOOM_MAX]), measuring no
     * temperature; the thermal one with isotherm closed and low gain.
     */
    private val lenses = mapOf(ParameterType.CAMERA_ZOOM_FACTOR_VALUE to AnyUtil.packMessage(ParameterInt32.newBuilder().setValue(100).build())) +
        mapOf(ParameterType.CAMERA_THERMAL_ISOTHERM_VALUE to ThermalIsothermBean(IsothermEnum.CLOSE), ParameterType.CAMERA_THERMAL_GAIN_VALUE to ThermalGainEnum.LOW,
            ParameterType.CAMERA_THERMAL_TEMP_ATTR_VALUE to ThermalTempAttrBean(TemperatureModeEnum.NONE))
            .mapValues { AnyUtil.packMessage(ParameterString.newBuilder().setValue(Gson().toJson(it.value)).build()) }
    private const val ZOOM_MAX = 16_000
    /** Its AI function (AiServiceStatueEnum), reported with its flight state: tracking while an intelligent lock is entered. */
    private var aiFunction = AiServiceStatueEnum.UNKNOWN.value
    /** Its warnings: none. */
    private val warnings = emptyList<WarningAtom>()
    /** The album: each photo and video taken (64 KiB of zeros), with the storage (StorageTypeEnum's name) it went to. */
    val media = CopyOnWriteArrayList<Pair<String, IxtetoMediaBean>>()

    /** Answers the link's messages on [port] of 127.0.0.1 (the port the SDK sends the drone's messages to). */
    @Synchronized
    fun serve(port: Int, drone: Int) {
        if (!on || socket != null) return
        deviceId = drone
        val link = DatagramSocket(InetSocketAddress("127.0.0.1", port)).also { socket = it }
        thread(isDaemon = true, name = "StandInAircraft-link") {
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val packet = DatagramPacket(buffer, buffer.size)
                link.receive(packet)
                peer = packet.socketAddress
                runCatching { answer(IxtetoMessage.parseFrom(buffer.copyOf(packet.length))) }
            }
        }
        thread(isDaemon = true, name = "StandInAircraft-flight") {
            var tick = 0
            while (true) {
                Thread.sleep(STEP_MS)
                // Switched off (its property cleared), it stays silent until switched on again.
                if (!on) continue
                step()
                report(tick++)
            }
        }
    }

    private fun answer(message: IxtetoMessage) {
        val head = message.headData
        if (head.headType != 1) return // only requests get answers
        val name = MessageType.forNumber(head.messageIdValue)?.name ?: ""
        val data: Any = when (head.messageIdValue) {
            1, 2 -> {
                val request = DroneParamMessageRequest.parseFrom(message.data.value)
                DroneParamMessageResponse.newBuilder().apply {
                    request.paramsListList.forEach { param ->
                        val key = "${head.componentId}/${head.subComponentId}/${param.paramId}"
                        if (head.messageIdValue == 2) { values[key] = param.data; zoom(head, param) }
                        addParamsList(DroneParamResponse.newBuilder().setParamId(param.paramId).setResponseCode(0)
                            .setData(values[key] ?: storages[param.paramId] ?: lenses[param.paramId] ?: Any.getDefaultInstance()))
                    }
                }.build().let { AnyUtil.packMessage(it) }
            }
            MessageType.DRONE_SYSTEM_INIT_DATA_MSG_VALUE ->
                AnyUtil.packMessage(ParameterString.newBuilder().setValue(Gson().toJson(SystemInfoData(droneSN = "SN$deviceId"))).build())
            MessageType.DRONE_QUERY_DEVICE_INFO_MSG_VALUE -> AnyUtil.packMessage(ParameterString.newBuilder().setValue(Gson().toJson(
                listOf(DroneVersionItemBean(DroneComponentEnum.SYSTEM_PACK, DroneComponentIdEnum.SYSTEM_PACK, FIRMWARE)))).build())
            else -> {
                act(name, message.data)
                values[name] = message.data
                Any.getDefaultInstance()
            }
        }
        val rsp = RspMessage.newBuilder().setStatusCode(StatusCode.SUCCESS).setData(data).build()
        send(head.messageIdValue, 2, head.messageSequence, head.componentId, AnyUtil.packMessage(rsp))
    }

    /** The actions that move the aircraft, its gimbal or its camera. */
    @Synchronized
    private fun act(name: String, data: Any) {
        val text = runCatching { ParameterString.parseFrom(data.value).value }.getOrDefault("")
        when {
            name == "startStopAutoback" -> {
                val start = runCatching { JsonParser.parseString(text).asJsonObject.get("isStart").asBoolean }.getOrDefault(false)
                workMode = if (start) 0x0A else 0
                target = if (start) doubleArrayOf(home[0], home[1], altitude) else null
            }
            name == "takeOffAircraft" || name.contains("TAKEOFF") || name.contains("TAKE_OFF") -> {
                flightMode = 5
                target = doubleArrayOf(latitude, longitude, 20.0)
            }
            name.contains("LAND") && !name.contains("PROTECTION") || name == "setLoading" -> {
                workMode = 0x0E
                target = doubleArrayOf(latitude, longitude, 0.0)
            }
            name == "GIMBAL_ORIENTATION_CONTROL" -> gimbalPitch = when (text.trim('"')) {
                "DOWN" -> -90f
                "DOWN_45" -> -45f
                else -> 0f
            }
            name == "ACCESSORIES_JETTISION_GEAR_CONTROL" -> {
                val control = Gson().fromJson(text, JettisionGearControlBean::class.java)
                drop.status = drop.status!!.mapIndexed { index, status ->
                    if (control.action.getOrNull(index) == ThrowingGearActionEnum.ACTION_THROW) ThrowingGearStatusEnum.HAVE_BEEN_THROWN else status
                }
            }
            name == "AI_INTELLIGENT_LOCK_ENTER" -> aiFunction = AiServiceStatueEnum.INTELLIGENT_TRACKING.value
            name == "AI_INTELLIGENT_LOCK_EXIT" -> aiFunction = AiServiceStatueEnum.UNKNOWN.value
            name == "CAMERA_START_TAKE_PHOTO" -> { photos++; shotAt = System.currentTimeMillis(); store("JPG", null) }
            name == "CAMERA_START_RECORD" -> { recording = true; recordStart = System.currentTimeMillis() }
            name == "CAMERA_STOP_RECORD" && recording -> {
                recording = false
                store("MP4", (System.currentTimeMillis() - recordStart) / 1000.0)
            }
        }
    }

    /** A smooth zoom moves its lens's zoom factor by a tenth of the command's speed (± hundredths), within 1× to [ZOOM_MAX]. */
    private fun zoom(head: CommonHead, param: DroneParamsRequest) {
        if (param.paramId != ParameterType.CAMERA_SMOOTH_ZOOM_VALUE) return
        val key = "${head.componentId}/${head.subComponentId}/${ParameterType.CAMERA_ZOOM_FACTOR_VALUE}"
        val factor = ParameterInt32.parseFrom((values[key] ?: lenses.getValue(ParameterType.CAMERA_ZOOM_FACTOR_VALUE)).value).value
        val speed = ParameterInt32.parseFrom(param.data.value).value
        values[key] = AnyUtil.packMessage(ParameterInt32.newBuilder().setValue((factor + speed / 10).coerceIn(100, ZOOM_MAX)).build())
    }

    /** Stores a file on the camera's storage: the CAMERA_STORAGE_TYPE key's value, the SD card while unset. */
    private fun store(extension: String, duration: Double?) {
        val storage = values.entries.firstOrNull { it.key.endsWith("/${ParameterType.CAMERA_STORAGE_TYPE_VALUE}") }
            ?.let { runCatching { ParameterString.parseFrom(it.value.value).value.trim('"') }.getOrNull() } ?: "SD"
        val index = media.size + 1
        val path = "/DCIM/%04d.%s".format(index, extension)
        media += storage to IxtetoMediaBean(index, System.currentTimeMillis(), path, path, path, 65_536L, duration)
    }

    /** Moves plainly toward the target; return ends in a landing, a landing on the ground. */
    @Synchronized
    private fun step() {
        val goal = target ?: return
        val reach = SPEED * STEP_MS / 1000
        val north = (goal[0] - latitude) * METERS_PER_DEGREE
        val east = (goal[1] - longitude) * METERS_PER_DEGREE * cos(Math.toRadians(latitude))
        val distance = hypot(north, east)
        val part = if (distance > 0) min(1.0, reach / distance) else 1.0
        latitude += (goal[0] - latitude) * part
        longitude += (goal[1] - longitude) * part
        if (distance <= reach) altitude += (goal[2] - altitude).coerceIn(-reach, reach)
        if (flightMode != 0 || altitude > 0) battery = (battery - 0.01f).coerceAtLeast(0f)
        if (distance > reach || altitude != goal[2]) return
        when {
            workMode == 0x0A -> { workMode = 0x0E; target = doubleArrayOf(latitude, longitude, 0.0) }
            altitude <= 0.0 -> { altitude = 0.0; flightMode = 0; workMode = 0; target = null }
            else -> target = null
        }
    }

    private fun report(tick: Int) {
        val flying = altitude > 0 || target != null
        val hf = DroneSystemStateHFNtfy.newBuilder()
            .setLatitude(latitude).setLongitude(longitude).setAltitude(altitude.toFloat()).setAltitudeMSL(altitude.toFloat())
            .setFlightMode(if (flying && flightMode == 0) 5 else flightMode).setWorkMode(workMode)
            .setDroneAttitude(Attitude.getDefaultInstance())
            .setGimbalAttitude(Attitude.newBuilder().setPitch(gimbalPitch))
            .setAiEnableFunc(aiFunction)
            .build()
        send(MessageType.DRONE_SYSTEM_STATUS_HF_NTFY_VALUE, 3, 0, 0, AnyUtil.packMessage(hf))
        val record = RecordStatusBean(if (recording) RecordStatusEnum.RECORDING else RecordStatusEnum.END,
            if (recording) ((System.currentTimeMillis() - recordStart) / 1000).toInt() else 0)
        send(MessageType.CAMERA_RECORD_STATUS_NTFY_VALUE, 3, 0, 0,
            AnyUtil.packMessage(ParameterString.newBuilder().setValue(Gson().toJson(record)).build()))
        val status = when {
            recording -> SystemStatusEnum.RECORDING
            System.currentTimeMillis() - shotAt < 500 -> SystemStatusEnum.TAKING_PHOTO
            else -> SystemStatusEnum.IDLE
        }
        send(MessageType.CAMERA_STATUS_NTFY_VALUE, 3, 0, 0, AnyUtil.packMessage(CameraStatusReportNtfy.newBuilder().setSystemStatus(status.value).build()))
        reportTemperature()
        if (tick % 5 != 0) return
        val lf = DroneSystemStateLFNtfy.newBuilder().setGpsStrengthPercentage(100).setSatelliteCount(20)
            .setBatteryPercentage(battery).setBatteryRemainingPower(battery.toInt())
            .setRemainingFlightTime(battery * 30).build()
        send(MessageType.DRONE_SYSTEM_STATUS_LF_NTFY_VALUE, 3, 0, 0, AnyUtil.packMessage(lf))
        val work = DroneWorkStatusInfoReport.newBuilder().setHomeLatitude(home[0]).setHomeLongitude(home[1]).build()
        send(MessageType.DRONE_WORK_STATUS_INFO_REPORT_VALUE, 3, 0, 0, AnyUtil.packMessage(work))
        send(MessageType.ACCESSORIES_JETTISION_GEAR_STATUS_VALUE, 3, 0, 0,
            AnyUtil.packMessage(ParameterString.newBuilder().setValue(Gson().toJson(drop)).build()))
        send(MessageType.DRONE_WARNING_NTFY_VALUE, 3, 0, 0,
            AnyUtil.packMessage(ParameterString.newBuilder().setValue(Gson().toJson(warnings)).build()))
    }

    /** While its thermal camera measures (the CAMERA_THERMAL_TEMP_ATTR key: a touch point or a region), it reports the plain scene's 20 °C there. */
    private fun reportTemperature() {
        val attr = values.entries.firstOrNull { it.key.endsWith("/${ParameterType.CAMERA_THERMAL_TEMP_ATTR_VALUE}") }
            ?.let { runCatching { Gson().fromJson(ParameterString.parseFrom(it.value.value).value, ThermalTempAttrBean::class.java) }.getOrNull() } ?: return
        val (x, y) = when (attr.tempMode) {
            TemperatureModeEnum.TOUCH -> attr.touchX to attr.touchY
            TemperatureModeEnum.REGION -> attr.regionX + attr.regionWidth / 2 to attr.regionY + attr.regionHeight / 2
            else -> return
        }
        val report = CameraThermalTempReportNtfy.newBuilder().setAverageTemp(200).setCenterTemp(200).setHotTemp(200).setColdTemp(200)
            .setTouchTemp(200).setHotX(x).setHotY(y).setColdX(x).setColdY(y).build()
        send(MessageType.CAMERA_THERMAL_TEMP_REPORT_NTFY_VALUE, 3, 0, 0, AnyUtil.packMessage(report))
    }

    private fun send(type: Int, headType: Int, sequence: Int, component: Int, data: Any) {
        val to = peer ?: return
        val head = CommonHead.newBuilder().setHeadType(headType).setMessageIdValue(type).setMessageSequence(sequence)
            .setDeviceId(deviceId).setSourceId(deviceId).setComponentId(component).setTimeStamp(System.currentTimeMillis())
        val bytes = IxtetoMessage.newBuilder().setHeadData(head).setData(data).build().toByteArray()
        runCatching { socket?.send(DatagramPacket(bytes, bytes.size, to)) }
    }
}
