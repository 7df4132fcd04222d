package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.dronestate.CameraData
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.FrameBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolutionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.VideoResolutionFrameBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PatternModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PhotoFormatEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoResolutionEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraXL
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.FightModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LenModel
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum

/**
 * Answers capability queries from the CameraXL config tables. Both cameraXL and drone are
 * lateinit, so they must be assigned before any query, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
class CameraXLSupport2(): ICameraSupport2 {
    companion object{
        const val TAG = "CameraXLSupport2"
    }
    lateinit var cameraXL: CameraXL

    lateinit var drone: IIxtetoDroneDevice
    fun setDroneDevice(droneDevice: IIxtetoDroneDevice){
        drone = droneDevice
    }

    override fun getResolutionAndFrameRate(
        lensType: LensTypeEnum,
        flightMode: FightModeEnum?,
        recordMode: RecordModeEnum?
    ): List<VideoResolutionFrameBean> {
        // The gimbal entry is looked up by the drone's current gimbal type. It is null when no
        // state has been received for that type yet, and then both modes must come from the
        // arguments.
        val gimbalDeviceType = drone.gimbalDeviceType
        val gimbalData = drone.getDeviceStateData().getGimbalDataMap()[gimbalDeviceType]

        val cameraData: CameraData? = gimbalData?.cameraData

        // Logging only. The cached pattern and record mode read here never affect the result.
        if (LogCfg.DEBUG) {
            SDKLog.d(
                TAG,
                "[getResolutionAndFrameRate]  [param: lensType=${lensType}, " +
                        "flightMode=${flightMode}, recordMode=${recordMode}]"
            )
            val curPattern = cameraData?.pattern
            val curRecordMode = cameraData?.recordMode
            SDKLog.d(TAG, "[getResolutionAndFrameRate]  [cache: curPattern=$curPattern, recordMode=$curRecordMode]")
        }

        // A missing argument falls back to the cached gimbal state. If the argument and the cache
        // are both absent there is nothing to resolve, so the result is empty. This check runs
        // even for the thermal and tele lenses, whose tables ignore both modes.
        if (null == recordMode && null == cameraData?.recordMode) {
            return emptyList()
        }
        if (null == flightMode && null == cameraData?.pattern) {
            return emptyList()
        }

        // Any cached pattern other than MANUAL, including one the SDK does not recognise, is
        // treated as Task.
        var curFlightMode = flightMode ?: if (cameraData?.pattern == PatternModeEnum.MANUAL) {
            FightModeEnum.Manual
        } else {
            FightModeEnum.Task
        }

        // UNKNOWN is not matched in getResolutionRateList, so it falls through to the manual
        // default table.
        var curRecordMode = recordMode ?: cameraData?.recordMode ?: RecordModeEnum.UNKNOWN

        val videoResolutionList = ArrayList<VideoResolutionFrameBean>()

        when (lensType) {
            LensTypeEnum.Thermal -> {
                // Thermal, TeleThermal and TeleZoom always read the manual default table. The
                // flight mode and record mode have no effect for these lenses.
                cameraXL.gimbal?.thermal?.manual?.resolutionAndFrameRate?.defaultX?.entries?.forEach {
                    val rateList = ArrayList<FrameBean>()
                    convertToRateList(it.value.toMutableList(), rateList)
                    videoResolutionList.add(
                        VideoResolutionFrameBean(
                            VideoResolutionEnum.findEnum(it.key),
                            rateList
                        )
                    )
                }
            }

            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.resolutionAndFrameRate?.defaultX?.entries?.forEach {
                    val rateList = ArrayList<FrameBean>()
                    convertToRateList(it.value.toMutableList(), rateList)
                    videoResolutionList.add(
                        VideoResolutionFrameBean(
                            VideoResolutionEnum.findEnum(it.key),
                            rateList
                        )
                    )
                }
            }

            LensTypeEnum.Zoom -> {
                // Only Zoom, NightVision and WideAngle pick their table by flight mode and record
                // mode.
                videoResolutionList.addAll(getResolutionRateList(cameraXL.gimbal?.zoom, curFlightMode, curRecordMode))
            }

            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.resolutionAndFrameRate?.defaultX?.entries?.forEach {
                    val rateList = ArrayList<FrameBean>()
                    convertToRateList(it.value.toMutableList(), rateList)
                    videoResolutionList.add(
                        VideoResolutionFrameBean(
                            VideoResolutionEnum.findEnum(it.key),
                            rateList
                        )
                    )
                }
            }

            LensTypeEnum.NightVision -> {
                videoResolutionList.addAll(getResolutionRateList(cameraXL.gimbal?.nightVision, curFlightMode, curRecordMode))
            }

            LensTypeEnum.WideAngle -> {
                videoResolutionList.addAll(getResolutionRateList(cameraXL.gimbal?.wideAngle, curFlightMode, curRecordMode))
            }

            else -> {}
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                TAG,
                "[getResolutionAndFrameRate]  lensType:${lensType}, flightMode: $flightMode, recordMode: $recordMode  " +
                        "videoResolutionList=${videoResolutionList}"
            )
        }
        return videoResolutionList
    }

    /**
     * 根据飞行模式获取对应的分辨率和帧率列表
     * @param flightMode 飞行模式（任务模式或手动模式）
     * @param recordMode 录制模式（仅在手动模式下有意义）
     * @return 分辨率和帧率列表
     */
    private fun getResolutionRateList(lenModel: LenModel?, flightMode: FightModeEnum, recordMode: RecordModeEnum): List<VideoResolutionFrameBean> {
        val videoResolutionList = mutableListOf<VideoResolutionFrameBean>()
        // Task mode has a single table, so recordMode is ignored here. Every flight mode other
        // than Task is handled as manual.
        when (flightMode) {
            FightModeEnum.Task -> {
                // Each resolution key becomes one bean, keeping the map's iteration order. A
                // missing lens, mode or table gives an empty list, not null.
                lenModel?.task?.resolutionAndFrameRate?.defaultX?.entries?.forEach { entry ->
                    val rateList = mutableListOf<FrameBean>()
                    convertToRateList(entry.value.toMutableList(), rateList)
                    videoResolutionList.add(
                        VideoResolutionFrameBean(
                            VideoResolutionEnum.findEnum(entry.key),
                            rateList
                        )
                    )
                }
            }
            else -> {
                when (recordMode) {
                    RecordModeEnum.LinkedZoom -> {
                        lenModel?.manual?.resolutionAndFrameRate?.linkedZoom?.entries?.forEach { entry ->
                            val rateList = mutableListOf<FrameBean>()
                            convertToRateList(entry.value.toMutableList(), rateList)
                            videoResolutionList.add(
                                VideoResolutionFrameBean(
                                    VideoResolutionEnum.findEnum(entry.key),
                                    rateList
                                )
                            )
                        }
                    }
                    // ULTRA_PIXEL has no table of its own and shares the superNightVideo table.
                    RecordModeEnum.ULTRA_PIXEL,
                    RecordModeEnum.SuperNightVideo -> {
                        lenModel?.manual?.resolutionAndFrameRate?.superNightVideo?.entries?.forEach { entry ->
                            val rateList = mutableListOf<FrameBean>()
                            convertToRateList(entry.value.toMutableList(), rateList)
                            videoResolutionList.add(
                                VideoResolutionFrameBean(
                                    VideoResolutionEnum.findEnum(entry.key),
                                    rateList
                                )
                            )
                        }
                    }
                    else -> {
                        // Every other record mode, including UNKNOWN, uses the manual default
                        // table.
                        lenModel?.manual?.resolutionAndFrameRate?.defaultX?.entries?.forEach { entry ->
                            val rateList = mutableListOf<FrameBean>()
                            convertToRateList(entry.value.toMutableList(), rateList)
                            videoResolutionList.add(
                                VideoResolutionFrameBean(
                                    VideoResolutionEnum.findEnum(entry.key),
                                    rateList
                                )
                            )
                        }
                    }
                }
            }
        }
        return videoResolutionList
    }

    /**
     * The HDR photo list is fixed in code; lensType and the config are never read. Only JPG in a
     * non-Task flight mode can return entries. SINGLE gives two resolutions, RECORD gives one, and
     * any other mode gives an empty list.
     */
    override fun getHDRSupportPhoto(
        lensType: LensTypeEnum,
        flightMode: FightModeEnum,
        photoFormat: PhotoFormatEnum,
        modeEnum: CameraModeEnum
    ): List<PhotoResolutionEnum> {
        if (photoFormat != PhotoFormatEnum.JPG) {
            return emptyList()
        }
        return when (flightMode) {
            FightModeEnum.Task -> {
                emptyList()
            }

            else -> {
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        mutableListOf<PhotoResolutionEnum>().apply {
                            add(PhotoResolutionEnum.PR_4096_3072)
                            add(PhotoResolutionEnum.PR_8192_6144)
                        }
                    }

                    CameraModeEnum.RECORD -> {
                        mutableListOf<PhotoResolutionEnum>().apply {
                            add(PhotoResolutionEnum.PR_1920_1080)
                        }
                    }

                    else -> emptyList()
                }
            }
        }
    }

    override fun getCameraModeRange(lensType: LensTypeEnum, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): ArrayList<CameraModeEnum> {
        var cameraModeList: List<Int>? = null
        when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraModeList = getCameraMode(cameraXL.gimbal?.thermal, flightMode, modeEnum)
            }

            LensTypeEnum.TeleThermal -> {
                cameraModeList = getCameraMode(cameraXL.gimbal?.teleThermal, flightMode, modeEnum)
            }

            LensTypeEnum.Zoom -> {
                cameraModeList = getCameraMode(cameraXL.gimbal?.zoom, flightMode, modeEnum)
            }

            LensTypeEnum.TeleZoom -> {
                cameraModeList = getCameraMode(cameraXL.gimbal?.teleZoom, flightMode, modeEnum)
            }

            LensTypeEnum.NightVision -> {
                cameraModeList = getCameraMode(cameraXL.gimbal?.nightVision, flightMode, modeEnum)
            }

            LensTypeEnum.WideAngle -> {
                cameraModeList = getCameraMode(cameraXL.gimbal?.wideAngle, flightMode, modeEnum)
            }

            else -> {}
        }
        // Config codes are mapped one by one through CameraModeEnum.find, keeping their order. A
        // null list, or an unmatched lens type, gives an empty result.
        var array = ArrayList<CameraModeEnum>()
        cameraModeList?.forEach {
            array.add(CameraModeEnum.find(it!!))
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG, "[getCameraModeRange]  lensType:${lensType}," +
                    "\nflightMode: $flightMode," +
                    "\nmodeEnum: $modeEnum  " +
                    "cameraModeList=${cameraModeList}, array=${array}")
        }
        return array
    }

    /**
     * 获取相机模式列表
     * 根据飞行模式和拍照模式，从配置中获取对应的相机模式列表
     *
     * @param lenModel 镜头模型配置
     * @param flightMode 飞行模式（任务模式或手动模式）
     * @param modeEnum 拍照模式（HDR或默认模式）
     * @return 相机模式列表，如果未找到则返回null
     */
    private fun getCameraMode(lenModel: LenModel?, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<Int>? {
        // The HDR and default workMode tables are read separately. When the HDR table is missing,
        // this returns null and does not fall back to the default table.
        if (flightMode == FightModeEnum.Task) {
            if (modeEnum == TakePhotoModeEnum.HDR) {
                lenModel?.task?.workMode?.HDR?.let { return it }
            }
            else {
                lenModel?.task?.workMode?.defaultX?.let { return it }
            }
        }
        else {
            if (modeEnum == TakePhotoModeEnum.HDR) {
                lenModel?.manual?.workMode?.HDR?.let { return it }
            }
            else {
                lenModel?.manual?.workMode?.defaultX?.let { return it }
            }
        }
        return null
    }

}
