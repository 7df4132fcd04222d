/*
 * Reads camera and gimbal JSON from app assets or files and uses Gson to turn it into lookup data.
 * loadGimbalData parses the Gimbal.json asset. For each gimbal entry it fills the shared lensMap
 * with a table from lens type to id, built from that entry's keys and its Gimbal.XLCommon fields.
 * The parseCamera methods read a per-device JSON, wrap its CameraXL in a CameraXLSupport2 and pair
 * it with the gimbal type. A failed file read falls back to the bundled asset of the same name.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraXL
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.Gimbal
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.google.gson.Gson
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStreamReader

@Suppress("unused")
class CameraJsonParser {

    companion object {
        private const val TAG = "CameraJsonFileUtils"

        fun get() =
            Holder.INSTANCE
    }

    /**
     * A single lazily created instance is returned by get(), so every caller shares the same
     * lensMap.
     */
    object Holder {
        val INSTANCE = CameraJsonParser()
    }

    /**
     * loadGimbalData fills this map and returns it directly, so each load overwrites the entry for
     * a gimbal type but never clears entries left from earlier loads.
     */
    private val lensMap = HashMap<GimbalTypeEnum, Map<LensTypeEnum, Int>>()
    fun loadGimbalData():Map<GimbalTypeEnum, Map<LensTypeEnum, Int>>{
        val gimbal = parseGimbalJsonAssert()
        // A missing or unparsable asset gives an empty map here, so lensMap is returned unchanged.
        val gimbals = gimbal?.gimbals ?: mutableMapOf()
        SDKLog.i(TAG, "gimbal-init CameraJsonParser finish(" + gimbals.size + ") " + gimbals)
        for (item in gimbals) {
            iniTargetGimbal(gimbals, GimbalTypeEnum.find(item.key))
        }
        return  lensMap
    }

    private fun iniTargetGimbal(gimbalList: Map<String, Any?>, gimbalTypeEnum: GimbalTypeEnum) {
        if (gimbalList.isEmpty()) return
        // The entry is parsed twice: Gson reads the lens ids into XLCommon, while JSONObject
        // supplies the key names that say which lenses this gimbal has.
        val xlCommon =
            Gson().fromJson(gimbalList[gimbalTypeEnum.value].toString(), Gimbal.XLCommon::class.java)
        val keysIterator = JSONObject(gimbalList[gimbalTypeEnum.value].toString()).keys()
        val lensList = mutableListOf<LensTypeEnum>()
        val lensMaps = hashMapOf<LensTypeEnum, Int>()
        while (keysIterator.hasNext()) {
            val jsonKey = keysIterator.next().toString()
            val lens = LensTypeEnum.find(jsonKey)
            lensList.add(lens)
            // Each JSON key becomes a lens type mapped to the matching id field; for example, a
            // key found as Zoom maps to xlCommon.zoom.
            lensMaps[lens] = getLensId(lens, xlCommon)
        }
        lensMap[gimbalTypeEnum] = lensMaps
    }

    private fun getLensId(lensType: LensTypeEnum, xlCommon: Gimbal.XLCommon) =
        when (lensType) {
            LensTypeEnum.Zoom -> xlCommon.zoom
            LensTypeEnum.Thermal -> xlCommon.thermal
            LensTypeEnum.WideAngle -> xlCommon.wideAngle
            LensTypeEnum.Visible -> xlCommon.visible
            LensTypeEnum.Telephoto -> xlCommon.telephoto
            LensTypeEnum.NightVision -> xlCommon.nightVision
            LensTypeEnum.TeleZoom -> xlCommon.teleZoom
            LensTypeEnum.TeleThermal -> xlCommon.teleThermal
        }


    private fun parseGimbalJsonAssert(): Gimbal? {
        try {
            // With no context the stream is null and the reader constructor throws, so the catch
            // returns null.
            val inputStream = SDKManager.get().sContext?.assets?.open("Gimbal.json")
            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            val reader = BufferedReader(inputStreamReader)
            val sb = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            reader.close()
            inputStreamReader.close()
            val gimbalJson = sb.toString()
            return Gson().fromJson(gimbalJson, Gimbal::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取云台以及能力支持
     */
    fun parseCameraJsonAssert(deviceType: String): Pair<GimbalTypeEnum, ICameraSupport2>? {
        try {
            val inputStream = SDKManager.get().sContext?.assets?.open("$deviceType.json")
            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            val reader = BufferedReader(inputStreamReader)
            val sb = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            reader.close()
            inputStreamReader.close()
            val json = sb.toString()
            return getAbility(json, GimbalTypeEnum.find(deviceType))
        } catch (e: Exception) {
            e.printStackTrace()
            SDKLog.e(TAG, "[parseCameraJsonAssert]:" + e.message)
        }
        return null
    }

    fun parseCameraJsonFile(file: File): Pair<GimbalTypeEnum, ICameraSupport2>? {
        // Strips the extension, so a file named A.json gives the device name A, which selects the
        // gimbal type.
        val deviceName = file.name.substringBeforeLast(".")
        val gimbalType = GimbalTypeEnum.find(deviceName)
        try {
            val fileReader = FileReader(file)
            val bufReader = BufferedReader(fileReader)
            var line: String?
            val json = StringBuilder()
            while (bufReader.readLine().also { line = it } != null) json.append(line)
            bufReader.close()
            return getAbility(json.toString(), gimbalType)
        } catch (e: Exception) {
            e.printStackTrace()
            SDKLog.e(TAG, "[parseCameraJsonFile]:" + e.message)
            // Any read or parse failure falls back to the bundled asset named after the resolved
            // gimbal type's value.
            return parseCameraJsonAssert(gimbalType.value)
        }
    }

    private fun getAbility(jsonStr: String, gimbalTypeEnum: GimbalTypeEnum): Pair<GimbalTypeEnum, ICameraSupport2> {
        val cameraXL = Gson().fromJson(jsonStr, CameraXL::class.java)
        // The parsed CameraXL is wrapped in a CameraXLSupport2, which becomes the ICameraSupport2
        // half of the returned pair.
        val cameraXLSupport = CameraXLSupport2()
        cameraXLSupport.cameraXL = cameraXL
        return Pair(gimbalTypeEnum, cameraXLSupport)
    }

    fun getCameraSupport(gimbalTypeEnum: GimbalTypeEnum): ICameraSupport2? {
        // Reads and parses the asset again on every call, because nothing is cached.
        return parseCameraJsonAssert(gimbalTypeEnum.value)?.second
    }
}
