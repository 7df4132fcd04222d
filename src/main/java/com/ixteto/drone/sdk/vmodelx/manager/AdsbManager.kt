/*
 * Turns ADS-B traffic reports from the drone's key manager into at most two aircraft proximity
 * warnings per device. While the feature is on, a listener on the air-sense key passes each report
 * to calculateAdsbData. That method measures the horizontal distance and altitude gap to the
 * drone, grades them into a warning level, filters by the chosen show level and upserts an
 * AirSensePlaneState into the device's shared adsbReportStateMap. updateWarningAtomList then
 * rebuilds the warning list from that map and hands it to the device data manager. open,
 * updateDroneConnected and onDeviceDestroy start or cancel the listener.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.os.SystemClock
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IADSBManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightControlKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb.AdsbReportBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb.AirSensePlaneState
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb.AirSenseWarningLevel
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.WaringIdEnum
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class AdsbManager(device: IIxtetoDroneDevice) : IADSBManager() {
    private val droneDevice: IIxtetoDroneDevice = device
    /**
     * Sets which warning levels are kept. It is loaded from config in init, overwritten by
     * setWarnShowLevel and reset to All whenever open(true) is called.
     */
    private var warnShowLevelEnum: WarnShowLevelEnum = WarnShowLevelEnum.All

    /**
     * Declared above the init block so it is already assigned when init may call startReceiveAdsb
     * with it. The old value is ignored, and each new report goes straight to calculateAdsbData.
     */
    private val adsbListener: CommonCallbacks.KeyListener<AdsbReportBean> =
        object : CommonCallbacks.KeyListener<AdsbReportBean> {
            override fun onValueChange(
                oldValue: AdsbReportBean?,
                newValue: AdsbReportBean
            ) {
                calculateAdsbData(newValue)
            }
        }

    /**
     * This initializer runs before init, which then replaces it with the stored config value, so
     * the two must stay in this order.
     */
    private var openStatus = false

    init {
        openStatus = DeviceManager.get().getConfigManager().adsbOpenStatus()
        warnShowLevelEnum = DeviceManager.get().getConfigManager().getWarnShowLevel()
        SDKLog.i(
            TAG,
            "init: openStatus: $openStatus  warnShowLevelEnum:$warnShowLevelEnum toDroneDevice: ${droneDevice.getDeviceInfoBean()?.deviceName}"
        )
        // Listening begins here only when the stored setting is on; otherwise it waits for
        // open(true).
        if (openStatus) {
            startReceiveAdsb(droneDevice)
        }
    }

    private fun calculateAdsbData(newValue: AdsbReportBean) {
        // A report delivered while the feature is switched off is dropped without touching the
        // map.
        if (!openStatus) {
            return
        }

        SDKLog.i(
            TAG,
            "onValueChange: " + newValue + " toDroneDevice: " + droneDevice.getDeviceInfoBean()?.deviceName
        )

        // Both drone coordinates at exactly 0.0 are taken as no position fix yet, so no distance
        // can be measured and the report is skipped. The same test is then applied to the report's
        // own coordinates.
        if (droneDevice.getDeviceStateData().flightControlData.droneLongitude == 0.0 && droneDevice.getDeviceStateData().flightControlData.droneLatitude == 0.0) {
            return
        }

        if (newValue.latitude == 0.0 && newValue.longitude == 0.0) {
            return
        }

        val relativeAltitude = calculateRelativeAltitude(newValue)
        val relativeDistance = calculateHorizontalDistance(
            newValue.latitude,
            newValue.longitude,
            droneDevice.getDeviceStateData().flightControlData.droneLatitude,
            droneDevice.getDeviceStateData().flightControlData.droneLongitude
        )

        // Grades by distance and altitude gap. Inside 6000 m with a gap under 1000, 3000 to 5999 m
        // gives MIDDLE and under 3000 m gives STRONG; anything else is WEAK. For example, 4500 m
        // away with a gap of 200 gives MIDDLE, while 2000 m away with a gap of 1500 gives WEAK.
        val warningLevel: AirSenseWarningLevel =
            if (relativeDistance < SixKilometers && relativeAltitude < oneKilometers) {
                if (relativeDistance >= ThreeKilometers && relativeDistance < SixKilometers && relativeAltitude < oneKilometers) {
                    AirSenseWarningLevel.MIDDLE
                } else if (relativeDistance < ThreeKilometers && relativeAltitude < oneKilometers) {
                    AirSenseWarningLevel.STRONG
                } else {
                    AirSenseWarningLevel.NONE
                }
            } else {
                AirSenseWarningLevel.WEAK
            }

        // With Strong, stored planes that are not STRONG are purged first, so the map holds only
        // strong entries. A report graded lower is then neither stored nor updated.
        if (warnShowLevelEnum == WarnShowLevelEnum.Strong) {
            removeKeysFromHashMap(
                droneDevice.getDeviceStateData().adsbReportStateMap,
                warnShowLevelEnum
            )
            if (warningLevel == AirSenseWarningLevel.MIDDLE || warningLevel == AirSenseWarningLevel.WEAK || warningLevel == AirSenseWarningLevel.NONE) {
                return
            }
        }

        // StrongAndMiddle purges and rejects the same way but also keeps MIDDLE. With All nothing
        // is purged and every graded report is stored.
        if (warnShowLevelEnum == WarnShowLevelEnum.StrongAndMiddle) {
            removeKeysFromHashMap(
                droneDevice.getDeviceStateData().adsbReportStateMap,
                warnShowLevelEnum
            )
            if (warningLevel == AirSenseWarningLevel.WEAK || warningLevel == AirSenseWarningLevel.NONE) {
                return
            }
        }

        // Finds an existing entry for the same aircraft through isSame on ICAO address and call
        // sign, taking the last match. Repeated reports therefore update one state object instead
        // of creating new ones.
        val airSensePlaneState =
            droneDevice.getDeviceStateData().adsbReportStateMap.entries.lastOrNull {
                it.value.isSame(
                    newValue.icaoAddress,
                    newValue.callsign
                )
            }?.value ?: AirSensePlaneState()

        airSensePlaneState.apply {
            icao = newValue.icaoAddress
            callSign = newValue.callsign
            this.warningLevel = warningLevel
            latitude = newValue.latitude
            longitude = newValue.longitude
            altitude = newValue.altitude
            heading = newValue.heading
            // Stamps the update with the monotonic elapsed-realtime clock rather than wall time,
            // so changing the device clock does not shift it.
            timeInterval = SystemClock.elapsedRealtime()
            this.relativeAltitude = relativeAltitude
            this.relativeDistance = relativeDistance
            droneDeviceId = droneDevice.deviceNumber()
        }

        SDKLog.i(
            TAG, "\ndroneLatitude:" + droneDevice.getDeviceStateData().flightControlData.droneLatitude + " droneLongitude:" + droneDevice.getDeviceStateData().flightControlData.droneLongitude + " altitudeMSL:" + droneDevice.getDeviceStateData().flightControlData.altitudeMSL + " \nplaneState:" + airSensePlaneState
        )

        // Upserts the state under stateId(), then rebuilds the published warning list from the
        // whole map, not just this plane.
        droneDevice.getDeviceStateData().adsbReportStateMap[airSensePlaneState.stateId()] =
            airSensePlaneState

        updateWarningAtomList()
    }

    private fun test(newValue: AdsbReportBean) {
        calculateAdsbData(newValue)
    }


    /**
     * Thresholds in metres used by the grading in calculateAdsbData.
     */
    companion object {
        const val SixKilometers = 6000
        const val ThreeKilometers = 3000
        const val oneKilometers = 1000

        const val TAG = "AdsbManager"
    }

    /**
     * Iterates with an explicit iterator so entries can be removed during the walk.
     * ConcurrentHashMap iterators support remove and do not throw on concurrent changes.
     */
    private fun removeKeysFromHashMap(
        map: ConcurrentHashMap<String, AirSensePlaneState>,
        level: WarnShowLevelEnum
    ) {
        val iterator = map.entries.iterator()

        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (level === WarnShowLevelEnum.Strong) {
                if (entry.value.warningLevel != AirSenseWarningLevel.STRONG) {
                    SDKLog.i(
                        TAG,
                        "removeKeysFromHashMap STRONG stateId: " + entry.key
                    )
                    iterator.remove() // 移除该条目
                }
            } else if (level === WarnShowLevelEnum.StrongAndMiddle) {
                if (entry.value.warningLevel != AirSenseWarningLevel.STRONG && entry.value.warningLevel != AirSenseWarningLevel.MIDDLE) {
                    SDKLog.i(
                        TAG,
                        "removeKeysFromHashMap StrongAndMiddle stateId: " + entry.key
                    )
                    iterator.remove() // 移除该条目
                }
            }
        }

        // Assigns the pruned map back to the device state property.
        droneDevice.getDeviceStateData().adsbReportStateMap = map
    }

    /**
     * Takes effect from the next report; stored entries are pruned only when that report is
     * processed.
     */
    override fun setWarnShowLevel(level: WarnShowLevelEnum) {
        warnShowLevelEnum = level
    }

    override fun open(open: Boolean) {
        SDKLog.i(
            TAG,
            "open: $open toDroneDevice: ${droneDevice.getDeviceInfoBean()?.deviceName}"
        )

        // Switching on always resets the show level to All, discarding any earlier
        // setWarnShowLevel choice. Switching off publishes an empty warning list but leaves
        // adsbReportStateMap as it is.
        openStatus = open
        if (openStatus) {
            setWarnShowLevel(WarnShowLevelEnum.All)
            startReceiveAdsb(droneDevice)
        } else {
            stopReceiveAdsb(droneDevice)
            droneDevice.getDeviceDataManager().setAdsbWarningAtom(ArrayList<WarningAtom>())
        }
    }

    override fun updateDroneConnected(connect: Boolean) {
        SDKLog.i(
            TAG,
            "droneConnected: $connect toDroneDevice: ${droneDevice.getDeviceInfoBean()?.deviceName}"
        )

        // A reconnect resumes listening only if the feature is on. A disconnect stops listening
        // without touching stored planes or the published warnings.
        if (!connect) {
            stopReceiveAdsb(droneDevice)
        } else {
            if (openStatus) {
                startReceiveAdsb(droneDevice)
            }
        }
    }

    override fun onDeviceDestroy() {
        SDKLog.i(
            TAG,
            "onDeviceDestroy: toDroneDevice: ${droneDevice.getDeviceInfoBean()?.deviceName}"
        )

        // Besides cancelling the listener, replaces the shared map with a new empty one, so no
        // planes outlive the device.
        stopReceiveAdsb(droneDevice)
        this.droneDevice.getDeviceStateData().adsbReportStateMap = ConcurrentHashMap()
    }

    private fun startReceiveAdsb(droneDevice: IIxtetoDroneDevice) {
        SDKLog.i(
            TAG,
            "startReceiveAdsb: toDroneDevice: ${droneDevice.getDeviceInfoBean()?.deviceName}"
        )
        // Subscribes the same listener instance and key that stopReceiveAdsb cancels with, so both
        // must keep using adsbListener.
        droneDevice.getKeyManager().listen(
            KeyTools.createKey(FlightControlKey.KeyAirSenseSystemInformation),
            adsbListener
        )
    }


    private fun removeAdsbReportState(state: AirSensePlaneState) {
        droneDevice.getDeviceStateData().adsbReportStateMap.remove(state.stateId())
        updateWarningAtomList()
        SDKLog.i(
            TAG,
            "removeAdsbReportState: $state toDroneDevice: ${droneDevice.getDeviceInfoBean()?.deviceName}"
        )
    }


    /**
     * Walks every stored plane whose isTimeValid holds, in map iteration order. It publishes the
     * first STRONG and the first MIDDLE warning atom it reaches and drops every other atom, so the
     * list holds zero to two entries.
     */
    private fun updateWarningAtomList() {
        val warningAtoms = ArrayList<WarningAtom>()
        var strongWarnLimit = 1
        var mediumWarnLimit = 1


        droneDevice.getDeviceStateData().adsbReportStateMap.values.forEach {
            if (it.isTimeValid()) {
                it.toWarningAtom()?.let { warningAtom ->
                    if (warningAtom.warningId == WaringIdEnum.ADSB_WARN_STRONG && strongWarnLimit > 0) {
                        warningAtoms.add(warningAtom)
                        strongWarnLimit -= 1
                    }
                    if (warningAtom.warningId == WaringIdEnum.ADSB_WARN_MIDDLE && mediumWarnLimit > 0) {
                        warningAtoms.add(warningAtom)
                        mediumWarnLimit -= 1
                    }
                }
            }
        }

        droneDevice.getDeviceDataManager().setAdsbWarningAtom(warningAtoms)
    }

    private fun stopReceiveAdsb(droneDevice: IIxtetoDroneDevice) {
        SDKLog.i(
            TAG,
            "stopReceiveAdsb: toDroneDevice: ${droneDevice.getDeviceInfoBean()?.deviceName}"
        )
        droneDevice.getKeyManager().cancelListen(
            KeyTools.createKey(FlightControlKey.KeyAirSenseSystemInformation),
            adsbListener
        )
    }

    /**
     * Absolute gap between the report's altitude and the drone's altitudeMSL, rounded to a whole
     * number; for example, 350.6 and 120.2 give 230.
     */
    private fun calculateRelativeAltitude(adsbReportBean: AdsbReportBean): Int {
        val selfPlaneAltitude = droneDevice.getDeviceStateData().flightControlData.altitudeMSL
        return abs(adsbReportBean.altitude - selfPlaneAltitude).roundToInt()
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371000 m, rounded to whole metres; a
     * 0.01 degree latitude step gives about 1112 m. Swapping the two points does not change the
     * result.
     */
    private fun calculateHorizontalDistance(
        latA: Double,
        lonA: Double,
        latB: Double,
        lonB: Double
    ): Int {
        val R = 6371000.0 // radius of Earth in meters
        val φ1 = Math.toRadians(latA)
        val φ2 = Math.toRadians(latB)
        val Δφ = Math.toRadians(latB - latA)
        val Δλ = Math.toRadians(lonB - lonA)

        val a = sin(Δφ / 2) * sin(Δφ / 2) +
                cos(φ1) * cos(φ2) *
                sin(Δλ / 2) * sin(Δλ / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        return (R * c).roundToInt()
    }

}
