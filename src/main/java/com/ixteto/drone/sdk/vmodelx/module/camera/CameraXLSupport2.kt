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
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ExposureModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepIntValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.VideoZoomTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ExposureExposureCompensationEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ISOModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ImageISOEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoFormatEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ShutterSpeedData
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.VideoPivEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoStandardEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.WhiteBalanceEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.DefogEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.DefogModeEnum
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.VideoTransMissionModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolution
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IRTempModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoCompressStandardEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IRHotColdValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IrGain
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IrImageMode
import com.ixteto.drone.sdk.SDKConstants
import com.ixteto.drone.sdk.vmodelx.device.DroneType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IrcutSwitchEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IRTempSpanValue

/**
 * Has no constructor state. cameraXL must be assigned before any lookup. drone is also needed by
 * getResolutionAndFrameRate and by getAiServiceEnabled when the WideAngle value falls back to the
 * drone type. Reading either property before it is set throws
 * UninitializedPropertyAccessException.
 */
class CameraXLSupport2(): ICameraSupport2 {
    companion object{
        const val TAG = "CameraXLSupport2"
    }
    /**
     * The capability description that every query reads; nothing in this class assigns it, so the
     * owner must set it. A null gimbal or lens block propagates through the safe calls, and each
     * method turns that into its own empty, null, 0, false or "unknown" result.
     */
    lateinit var cameraXL: CameraXL

    /**
     * Read only for the current gimbal device type, its cached camera state and the drone type;
     * queries that use none of these work without it.
     */
    lateinit var drone: IIxtetoDroneDevice
    /**
     * Only stores the reference; setting the public property directly has the same effect.
     */
    fun setDroneDevice(droneDevice: IIxtetoDroneDevice){
        drone = droneDevice
    }

    /**
     * Returns one VideoResolutionFrameBean per configured resolution, each holding that
     * resolution's frame rates. Thermal, TeleThermal and TeleZoom always read the manual defaultX
     * table and ignore the modes. Zoom, NightVision and WideAngle delegate to
     * getResolutionRateList, so flight and record mode decide which table is used. Any other lens
     * type yields an empty list.
     */
    override fun getResolutionAndFrameRate(
        lensType: LensTypeEnum,
        flightMode: FightModeEnum?,
        recordMode: RecordModeEnum?
    ): List<VideoResolutionFrameBean> {
        // The camera state comes from the gimbal entry keyed by the gimbal type the drone reports
        // now. If no entry exists, cameraData is null and only the arguments can supply the modes.
        val gimbalDeviceType = drone.getGimbalDeviceType()
        val gimbalData = drone.getDeviceStateData().getGimbalDataMap()[gimbalDeviceType]

        val cameraData: CameraData? = gimbalData?.cameraData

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

        // Each mode must come from either the argument or the cached state. If neither supplies
        // the record mode or the flight mode, the method returns empty before any lens is looked
        // at, even for the thermal lenses whose tables ignore the modes.
        if (null == recordMode && null == cameraData?.recordMode) {
            return emptyList()
        }
        if (null == flightMode && null == cameraData?.pattern) {
            return emptyList()
        }

        // An explicit flightMode wins. Otherwise a cached pattern of MANUAL maps to Manual and any
        // other cached pattern maps to Task; the check above guarantees a cached pattern exists
        // when the argument is null. Example: flightMode null with pattern MANUAL gives Manual.
        var curFlightMode = flightMode ?: if (cameraData?.pattern == PatternModeEnum.MANUAL) {
            FightModeEnum.Manual
        } else {
            FightModeEnum.Task
        }

        // The argument wins over the cache. UNKNOWN, like any value without its own branch in
        // getResolutionRateList, selects the manual defaultX table.
        var curRecordMode = recordMode ?: cameraData?.recordMode ?: RecordModeEnum.UNKNOWN

        // Built fresh on every call, so callers may change the returned list without affecting
        // cameraXL.
        val videoResolutionList = ArrayList<VideoResolutionFrameBean>()

        when (lensType) {
            LensTypeEnum.Thermal -> {
                // Each map key is a resolution string turned into an enum by
                // VideoResolutionEnum.findEnum, and each value is a list of frame-rate strings
                // parsed by convertToRateList. Output order follows the map's iteration order.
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

            // The same manual defaultX walk as for Thermal, applied to the teleThermal block.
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
                // Routed through the shared helper so Task and Manual flight modes, and the record
                // mode within Manual, choose between the task, linkedZoom, superNightVideo and
                // defaultX tables.
                videoResolutionList.addAll(getResolutionRateList(cameraXL.gimbal?.zoom, curFlightMode, curRecordMode))
            }

            LensTypeEnum.TeleZoom -> {
                // TeleZoom does not go through getResolutionRateList, so its result is the manual
                // defaultX table whatever the flight or record mode.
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

            // Same routing as Zoom, applied to the nightVision block.
            LensTypeEnum.NightVision -> {
                videoResolutionList.addAll(getResolutionRateList(cameraXL.gimbal?.nightVision, curFlightMode, curRecordMode))
            }

            LensTypeEnum.WideAngle -> {
                videoResolutionList.addAll(getResolutionRateList(cameraXL.gimbal?.wideAngle, curFlightMode, curRecordMode))
            }

            else -> {}
        }
        // Logs the raw arguments, not the resolved curFlightMode and curRecordMode, together with
        // the final list.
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
        // A null lenModel, or any null link in the chosen path, leaves this list empty. There is
        // no fallback from a missing mode table to defaultX.
        val videoResolutionList = mutableListOf<VideoResolutionFrameBean>()
        // Task reads the task block and ignores recordMode completely. Every other flight mode
        // reads the manual block, where the record mode picks the table.
        when (flightMode) {
            FightModeEnum.Task -> {
                // Each entry becomes one bean: the key is the resolution and the value holds the
                // frame-rate strings. convertToRateList fills the freshly made rateList in place.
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
                // LinkedZoom has its own table, ULTRA_PIXEL and SuperNightVideo share the
                // superNightVideo table, and every other record mode, including UNKNOWN, uses
                // defaultX.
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
                    // Two record modes share one table here. Example: recordMode ULTRA_PIXEL on a
                    // Manual flight reads manual.resolutionAndFrameRate.superNightVideo.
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
                        // The catch-all branch for the remaining record modes.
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
     * Returns fixed lists and never reads cameraXL; lensType is ignored. Only a JPG format outside
     * Task flight mode can give a non-empty result: SINGLE gives two resolutions, RECORD gives
     * one, and every other camera mode gives none.
     */
    override fun getHDRSupportPhoto(
        lensType: LensTypeEnum,
        flightMode: FightModeEnum,
        photoFormat: PhotoFormatEnum,
        modeEnum: CameraModeEnum
    ): List<PhotoResolutionEnum> {
        // Any non-JPG format returns empty before the flight mode is checked.
        if (photoFormat != PhotoFormatEnum.JPG) {
            return emptyList()
        }
        // Task flight mode never reports HDR-capable photo resolutions.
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

    /**
     * Looks up the raw work-mode ids for the lens via getCameraMode and converts each id with
     * CameraModeEnum.find, keeping the configured order. An unsupported lens type or a missing
     * list gives an empty ArrayList.
     */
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
        // A new list is built each time, so the caller owns it.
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
        // Task reads the task block's workMode and any other flight mode reads the manual block.
        // HDR photo mode selects the HDR list and every other mode selects defaultX. Each let
        // returns early only for a non-null list.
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
        // Reached when the chosen list is null. HDR does not fall back to defaultX; the caller
        // then produces an empty result.
        return null
    }

    // Lookups that read manual focus, photo and video zoom ranges, and watermark timestamps
    // for each lens type.
    override fun getManualFocus(lensType: LensTypeEnum): RangeStepIntValue? {
        // Returns the lens's manual focus range object as configured. Telephoto, Visible or any
        // null link gives null.
        when(lensType){
            LensTypeEnum.Thermal ->{
                return cameraXL.gimbal?.thermal?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.TeleThermal->{
                return cameraXL.gimbal?.teleThermal?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.Zoom->{
                return cameraXL.gimbal?.zoom?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.TeleZoom->{
                return cameraXL.gimbal?.teleZoom?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.NightVision->{
                return cameraXL.gimbal?.nightVision?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.WideAngle->{
                return cameraXL.gimbal?.wideAngle?.manual?.manualFocus?.defaultX
            }
            else -> {

            }
        }
        return null
    }

    /**
     * For the Fusion zoom type the fusion range is preferred, with defaultX as fallback when
     * fusion is null. Every other zoom type uses defaultX directly. Example: Fusion on a lens with
     * fusion null and defaultX set returns defaultX.
     */
    override fun getPhotoZoom(lensType: LensTypeEnum, videoZoomType: VideoZoomTypeEnum): RangeStepValue? {
        when(lensType){
            LensTypeEnum.Thermal ->{
                val photoZoomValue = cameraXL.gimbal?.thermal?.manual?.photoZoomValue
                // The same Fusion-then-defaultX choice is repeated for each lens branch below.
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    // Reached only when photoZoomValue itself is null, because the let returns
                    // whenever it is non-null, so this yields null.
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.TeleThermal->{
                val photoZoomValue = cameraXL.gimbal?.teleThermal?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.Zoom->{
                val photoZoomValue = cameraXL.gimbal?.zoom?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.TeleZoom->{
                val photoZoomValue = cameraXL.gimbal?.teleZoom?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.NightVision->{
                val photoZoomValue = cameraXL.gimbal?.nightVision?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.WideAngle->{
                val photoZoomValue = cameraXL.gimbal?.wideAngle?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            else -> {

            }
        }
        return null
    }

    /**
     * Each lens branch reads the manual videoZoomValue and hands it to the private overload, which
     * makes the per-type choice. Unhandled lens types give null.
     */
    override fun getVideoZoom(lensType: LensTypeEnum, videoZoomType: VideoZoomTypeEnum): RangeStepValue? {
        when(lensType){
            LensTypeEnum.Thermal ->{
                val videoZoomValue = (cameraXL.gimbal?.thermal?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.TeleThermal->{
                val videoZoomValue = (cameraXL.gimbal?.teleThermal?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.Zoom->{
                val videoZoomValue = (cameraXL.gimbal?.zoom?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.TeleZoom->{
                val videoZoomValue = (cameraXL.gimbal?.teleZoom?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.NightVision->{
                val videoZoomValue = (cameraXL.gimbal?.nightVision?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.WideAngle->{
                val videoZoomValue = (cameraXL.gimbal?.wideAngle?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            else -> {

            }
        }
        return null
    }
    /**
     * VR_8K_25 maps to _8k25, SuperNightVideo to superNightVideo and Fusion to fusion; any other
     * type maps to defaultX. Example: SuperNightVideo with no superNightVideo range falls back to
     * defaultX.
     */
    private fun getVideoZoom(videoZoomValue: LenModel.VideoZoomValue?,videoZoomType: VideoZoomTypeEnum): RangeStepValue? {
        val zoomValue = when(videoZoomType){
            VideoZoomTypeEnum.VR_8K_25 ->{
                videoZoomValue?._8k25
            }
            VideoZoomTypeEnum.SuperNightVideo ->{
                videoZoomValue?.superNightVideo
            }
            VideoZoomTypeEnum.Fusion ->{
                videoZoomValue?.fusion
            }
            else->{
                videoZoomValue?.defaultX
            }
        }
        // A non-null pick is returned as is.
        zoomValue?.let {
            return zoomValue
        }
        // A null pick falls back to defaultX, which is also null when the whole videoZoomValue is
        // null.
        return videoZoomValue?.defaultX
    }

    /**
     * JPG reads the JPG entry and every other photo format reads defaultX. The trailing elvis
     * turns a missing value, a null link or an unhandled lens type into 0, so callers never
     * receive null.
     */
    override fun getWatermarkTimestamp(
        lensType: LensTypeEnum,
        photoFormat: PhotoFormatEnum
    ): Int {
        return when(lensType){
            LensTypeEnum.Thermal ->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> cameraXL.gimbal?.thermal?.manual?.watermarkTimestamp?.JPG
                    else -> cameraXL.gimbal?.thermal?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.TeleThermal->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> cameraXL.gimbal?.teleThermal?.manual?.watermarkTimestamp?.JPG
                    else -> cameraXL.gimbal?.teleThermal?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.Zoom->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> cameraXL.gimbal?.zoom?.manual?.watermarkTimestamp?.JPG
                    else -> cameraXL.gimbal?.zoom?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.TeleZoom->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> cameraXL.gimbal?.teleZoom?.manual?.watermarkTimestamp?.JPG
                    else -> cameraXL.gimbal?.teleZoom?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.NightVision->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> cameraXL.gimbal?.nightVision?.manual?.watermarkTimestamp?.JPG
                    else -> cameraXL.gimbal?.nightVision?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.WideAngle->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> cameraXL.gimbal?.wideAngle?.manual?.watermarkTimestamp?.JPG
                    else -> cameraXL.gimbal?.wideAngle?.manual?.watermarkTimestamp?.defaultX
                }
            }
            else -> {
                null
            }
        } ?: 0
    }

    /**
     * A fixed list of three modes, the same for every lens. cameraXL is not read and lensType is
     * ignored.
     */
    override fun getExposureModeRange(lensType: LensTypeEnum): ArrayList<ExposureModeEnum>{
        return arrayListOf(ExposureModeEnum.AUTO,ExposureModeEnum.Shutter,ExposureModeEnum.Aperture)
    }

    /**
     * Reports per-lens capability lists read from cameraXL.gimbal. Each method picks the lens's
     * manual settings, maps the raw defaultX values to enums in their listed order, and returns a new
     * list the caller may change without touching the source.
     */
    private val TAG = "CameraXLSupport2"

    /**
     * Reads the lens's manual exposureCompensation defaultX values and passes each through toFloat
     * before ExposureExposureCompensationEnum.find. Configured order is kept, and a missing list
     * or unhandled lens gives an empty ArrayList.
     */
    override fun getExposureCompensationRange(lensType: LensTypeEnum): ArrayList<ExposureExposureCompensationEnum> {
        val isoValueList = when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.manual?.exposureCompensation?.defaultX
            }

            else -> {
                null
            }
        }
        // A new ArrayList every call, so changes by the caller do not reach cameraXL.
        val array = ArrayList<ExposureExposureCompensationEnum>()
        isoValueList?.forEach {
            array.add(ExposureExposureCompensationEnum.find(it.toFloat()))
        }
        return array
    }

    /**
     * isPhoto chooses between the photoISO and videoISO defaultX lists. Each value goes through
     * toInt and then ImageISOEnum.find. pattern and modeEnum appear only in the debug log and do
     * not affect the result.
     */
    override fun getImageISOList(lensType: LensTypeEnum, isPhoto: Boolean, pattern: Int, modeEnum: TakePhotoModeEnum): ArrayList<ImageISOEnum> {
        val isoValueList = when (lensType) {
            LensTypeEnum.Thermal -> {
                if (isPhoto) {
                    cameraXL.gimbal?.thermal?.manual?.photoISO?.defaultX
                } else {
                    cameraXL.gimbal?.thermal?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.TeleThermal -> {
                if (isPhoto) {
                    cameraXL.gimbal?.teleThermal?.manual?.photoISO?.defaultX
                } else {
                    cameraXL.gimbal?.teleThermal?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.Zoom -> {
                if (isPhoto) {
                    cameraXL.gimbal?.zoom?.manual?.photoISO?.defaultX
                } else {
                    cameraXL.gimbal?.zoom?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.TeleZoom -> {
                if (isPhoto) {
                    cameraXL.gimbal?.teleZoom?.manual?.photoISO?.defaultX
                } else {
                    cameraXL.gimbal?.teleZoom?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.NightVision -> {
                if (isPhoto) {
                    cameraXL.gimbal?.nightVision?.manual?.photoISO?.defaultX
                } else {
                    cameraXL.gimbal?.nightVision?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.WideAngle -> {
                if (isPhoto) {
                    cameraXL.gimbal?.wideAngle?.manual?.photoISO?.defaultX
                } else {
                    cameraXL.gimbal?.wideAngle?.manual?.videoISO?.defaultX
                }
            }

            else -> {
                null
            }
        }
        // Conversion keeps the configured order; a null list leaves the array empty.
        val array = ArrayList<ImageISOEnum>()
        isoValueList?.forEach {
            array.add(ImageISOEnum.find(it.toInt()))
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                    TAG,
                    "[getImageISOList] lensType=$lensType, isPhoto=$isPhoto, pattern=$pattern, modeEnum=$modeEnum" +
                            "isoModeList=${isoValueList}, array=${array}"
            )
        }
        return array
    }

    /**
     * Reads the manual photoISOMode defaultX values for the lens and converts each with toInt and
     * ISOModeEnum.find. Unhandled lenses give null here, which ends as an empty list.
     */
    override fun getPhotoISOModeRange(lensType: LensTypeEnum): List<ISOModeEnum> {
        val isoModeList = when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.manual?.photoISOMode?.defaultX
            }

            else -> {
                null
            }
        }
        val array = ArrayList<ISOModeEnum>()
        isoModeList?.forEach {
            array.add(ISOModeEnum.find(it.toInt()))
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                    TAG,
                    "[getPhotoISOModeRange] lensType=$lensType, isoModeList=${isoModeList}, array=${array}"
            )
        }
        return array
    }

    /**
     * The video counterpart of getPhotoISOModeRange: it reads videoISOMode defaultX with the same
     * conversion.
     */
    override fun getVideoISOModeRange(lensType: LensTypeEnum): List<ISOModeEnum> {
        val videoIsoModeList = when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.manual?.videoISOMode?.defaultX
            }

            else -> {
                // An empty list for an unhandled lens ends in the same empty result as a null list
                // would.
                listOf()
            }
        }
        val array = ArrayList<ISOModeEnum>()
        videoIsoModeList?.forEach {
            array.add(ISOModeEnum.find(it.toInt()))
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                    TAG,
                    "[getVideoISOModeRange] lensType=$lensType, videoIsoModeList=$videoIsoModeList, array=${array}"
            )
        }
        return array
    }


    // Supplies camera lens ranges: shutter speeds, aperture, video file formats and
    // picture-in-video intervals, read from the lens models of the gimbal.

    override fun getShutterList(
        lensType: LensTypeEnum,
        isPhoto: Boolean,
        fps: Int,
        modeEnum: TakePhotoModeEnum
    ): ArrayList<ShutterSpeedData> {
        // Only the four visible-light lenses supply a manual block; the thermal lenses and
        // unhandled types leave it null.
        val manual: LenModel.Manual? = when (lensType) {
            LensTypeEnum.Zoom -> cameraXL.gimbal?.zoom?.manual
            LensTypeEnum.TeleZoom -> cameraXL.gimbal?.teleZoom?.manual
            LensTypeEnum.NightVision -> cameraXL.gimbal?.nightVision?.manual
            LensTypeEnum.WideAngle -> cameraXL.gimbal?.wideAngle?.manual
            else -> null
        }
        // Thermal lenses never report shutter speeds. The visible lenses delegate the choice
        // between photo and video tables to getShutterSpeedList.
        val shutterSpeedList = when (lensType) {
            LensTypeEnum.Thermal, LensTypeEnum.TeleThermal -> {
                emptyList<String>()
            }
            LensTypeEnum.Zoom,
            LensTypeEnum.TeleZoom,
            LensTypeEnum.NightVision,
            LensTypeEnum.WideAngle -> {
                getShutterSpeedList(manual, isPhoto, fps, modeEnum)
            }
            else -> emptyList<String>()
        }
        // Built fresh, so the caller owns the returned list.
        val array = arrayListOf<ShutterSpeedData>()
        // Each entry is a string such as "1/100", which becomes ShutterSpeedData(1, 100). A bare
        // number such as "2" becomes ShutterSpeedData(2, 1). For "1/2/3" only the first two parts
        // are used, giving (1, 2).
        shutterSpeedList.forEach { speed ->
            try {
                // split with "/" always produces at least one element, so the size check only
                // separates fractions from whole seconds.
                val split = speed.split("/")
                if (split.size > 1) {
                    array.add(
                        ShutterSpeedData(
                            split[0].toInt(), split[1].toInt()
                        )
                    )
                } else {
                    if (split.isNotEmpty()) array.add(ShutterSpeedData(split[0].toInt(), 1))
                }
            } catch (e: Exception) {
                // A part that is not an integer throws NumberFormatException. That entry is logged
                // at info level and skipped, so the result can be shorter than the configured
                // list.
                SDKLog.i("CameraXLSupport2", "[getShutterList] error splitting :$e")
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                "CameraXLSupport2",
                "[getShutterList] lensType=$lensType, isPhoto=$isPhoto, fps=$fps, modeEnum=$modeEnum, array=$array"
            )
        }
        return array
    }

    //获取快门速度列表
    private fun getShutterSpeedList(
        manual: LenModel.Manual?,
        isPhoto: Boolean,
        fps: Int,
        modeEnum: TakePhotoModeEnum
    ): List<String> = (if (isPhoto) {
        // Photo mode picks the list: SINGLE, BUST (burst), HDR, AEB, HYPERSEN (nightShot) and
        // LinkedZoom each have a list, and other modes use defaultX. A null pick is not replaced
        // by defaultX; it becomes an empty list through the trailing elvis.
        when (modeEnum) {
            TakePhotoModeEnum.SINGLE -> manual?.photoShutterSpeed?.single
            TakePhotoModeEnum.BUST -> manual?.photoShutterSpeed?.burst
            TakePhotoModeEnum.HDR -> manual?.photoShutterSpeed?.HDR
            TakePhotoModeEnum.AEB -> manual?.photoShutterSpeed?.AEB
            TakePhotoModeEnum.HYPERSEN -> manual?.photoShutterSpeed?.nightShot
            TakePhotoModeEnum.LinkedZoom -> manual?.photoShutterSpeed?.linkedZoom
            else -> manual?.photoShutterSpeed?.defaultX
        }
    } else when (fps) {// 视频模式
        // For video, only fps 30 and 60 have their own lists. Any other rate, for example 25 or
        // 120, reads defaultX.
        30 -> manual?.videoShutterSpeed?._30
        60 -> manual?.videoShutterSpeed?._60
        else -> manual?.videoShutterSpeed?.defaultX
    }) ?: emptyList()

    /**
     * Returns the configured f-number values without any enum conversion. A missing list becomes
     * an empty list at the end.
     */
    override fun getApertureRange(lensType: LensTypeEnum): List<Double> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.FNumber?.defaultX
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.FNumber?.defaultX
            LensTypeEnum.Zoom -> cameraXL.gimbal?.zoom?.manual?.FNumber?.defaultX
            LensTypeEnum.TeleZoom -> cameraXL.gimbal?.teleZoom?.manual?.FNumber?.defaultX
            LensTypeEnum.NightVision -> cameraXL.gimbal?.nightVision?.manual?.FNumber?.defaultX
            LensTypeEnum.WideAngle -> cameraXL.gimbal?.wideAngle?.manual?.FNumber?.defaultX
            else -> emptyList()
        }
        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2", "[getApertureRange] lensType=$lensType, list=$list")
        }
        // The list object from cameraXL is returned as is, not copied.
        return list ?: emptyList()
    }

    /**
     * Maps each raw value of the lens's manual videoFileFormat defaultX through toInt and
     * VideoFormatEnum.findEnum, keeping the order. A null list or an unhandled lens gives an empty
     * list.
     */
    override fun getVideoFileFormatRange(lensType: LensTypeEnum): List<VideoFormatEnum> {
        val videoFormatList = when (lensType) {
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.Zoom -> cameraXL.gimbal?.zoom?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.TeleZoom -> cameraXL.gimbal?.teleZoom?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.NightVision -> cameraXL.gimbal?.nightVision?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.WideAngle -> cameraXL.gimbal?.wideAngle?.manual?.videoFileFormat?.defaultX
            else -> emptyList()
        }
        val array = arrayListOf<VideoFormatEnum>()
        videoFormatList?.forEach {
            array.add(VideoFormatEnum.findEnum(it.toInt()))
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                "CameraXLSupport2",
                "[getVideoFileFormatRange] lensType=$lensType, videoFormatList=$videoFormatList  ,enum=$array"
            )
        }
        return array
    }

    /**
     * Picture-in-video intervals are converted with toInt and VideoPivEnum.find. Missing data
     * gives an empty list.
     */
    override fun getPicInVideoIntervalRange(lensType: LensTypeEnum): List<VideoPivEnum> {
        val pivList = when (lensType) {
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.PIV?.defaultX
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.PIV?.defaultX
            LensTypeEnum.Zoom -> cameraXL.gimbal?.zoom?.manual?.PIV?.defaultX
            LensTypeEnum.TeleZoom -> cameraXL.gimbal?.teleZoom?.manual?.PIV?.defaultX
            LensTypeEnum.NightVision -> cameraXL.gimbal?.nightVision?.manual?.PIV?.defaultX
            LensTypeEnum.WideAngle -> cameraXL.gimbal?.wideAngle?.manual?.PIV?.defaultX
            else -> emptyList()
        }
        val array = arrayListOf<VideoPivEnum>()
        pivList?.forEach {
            array.add(VideoPivEnum.find(it.toInt()))
        }
        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getPicInVideoIntervalRange] lensType=$lensType,videoPivList=$pivList,  array=$array"
            )
        }
        return array
    }

    /**
     * Maps each lens type to its manual-mode option lists in cameraXL. Visible always yields no
     * options; an empty list means the lens offers none.
     */

    override fun getVideoStandardRange(lensType: LensTypeEnum): List<VideoStandardEnum> {
        // Each raw value is converted with toInt and VideoStandardEnum.findEnum into a new
        // ArrayList. Missing data and unhandled lenses give an empty result.
        val videoStand = when (lensType) {
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.videoStandard?.defaultX
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.videoStandard?.defaultX
            LensTypeEnum.Visible -> emptyList()
            LensTypeEnum.Zoom -> cameraXL.gimbal?.zoom?.manual?.videoStandard?.defaultX
            LensTypeEnum.TeleZoom -> cameraXL.gimbal?.teleZoom?.manual?.videoStandard?.defaultX
            LensTypeEnum.NightVision -> cameraXL.gimbal?.nightVision?.manual?.videoStandard?.defaultX
            LensTypeEnum.WideAngle -> cameraXL.gimbal?.wideAngle?.manual?.videoStandard?.defaultX
            else -> emptyList()
        }
        val array = ArrayList<VideoStandardEnum>()
        videoStand?.forEach {
            val num = it.toInt()
            val value = VideoStandardEnum.findEnum(num)
            array.add(value)
        }
        if (LogCfg.DEBUG) {
            SDKLog.i("CameraXLSupport2", "[getVideoStandardRange] lensType=$lensType,videoStand=${videoStand}, " +
                    " array=$array")
        }
        return array

    }

    /**
     * Picks the format ids and the DNG-capable resolution strings from the same manual
     * photoFileFormat block, converts the ids to enums, and then removes DNG if the requested
     * resolution is not DNG-capable.
     */
    override fun getPhotoFileFormatRange(
        lensType: LensTypeEnum,
        modeEnum: TakePhotoModeEnum,
        photoResolution: PhotoResolutionEnum,
    ): List<PhotoFormatEnum> {
        // Both locals stay null when the lens has no photoFileFormat block, which later produces
        // the JPG-only default.
        var formatList: List<Int>? = null
        var dngList: List<String>? = null
        when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            LensTypeEnum.Visible -> formatList = emptyList()
            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            else -> formatList = emptyList()
        }
        val array = ArrayList<PhotoFormatEnum>()
        // A null or empty format list never yields an empty result; JPG is always offered instead.
        // Example: a NightShot request on a lens whose nightShot list is null returns [JPG].
        if (formatList.isNullOrEmpty()) {
            array.add(PhotoFormatEnum.JPG)
        } else {
            formatList?.forEach {
                array.add(PhotoFormatEnum.findEnum(it))
            }
        }
        //如果 dng 列表中不包含当前照片尺寸，则删除 DNG 支持
        dngList?.also {
            // DNG is removed only when the resolution is known and its "WxH" text, for example
            // "4000x3000", is missing from the dng list. A null dng list or PR_UNKNOWN keeps DNG
            // if the formats listed it. remove affects only the first DNG entry.
            if (photoResolution != PhotoResolutionEnum.PR_UNKNOWN &&
                !it.contains("${photoResolution.width}x${photoResolution.height}")) {
                array.remove(PhotoFormatEnum.DNG)
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.i("CameraXLSupport2",
                "[getPhotoFileFormatRange] lensType=$lensType, photoResolution=$photoResolution, \n" +
                        " modeEnum=$modeEnum, formatList=$formatList dngList=$dngList, array=$array"
            )
        }
        return array
    }

    /**
     * SINGLE prefers its own list and falls back to defaultX. Fusion and NightShot return their
     * own list with no fallback. Every other mode reads defaultX. A null result makes the caller
     * offer JPG only.
     */
    private fun getPhotoFileFormatList(
        photoFileFormat: LenModel.PhotoFileFormat?,
        modeEnum: TakePhotoModeEnum,
    ): List<Int>? {
        when (modeEnum) {
            TakePhotoModeEnum.SINGLE -> {
                return photoFileFormat?.single ?: photoFileFormat?.defaultX
            }
            TakePhotoModeEnum.Fusion -> {
                return photoFileFormat?.fusion
            }
            TakePhotoModeEnum.NightShot -> {
                return photoFileFormat?.nightShot
            }
            else -> {
                return photoFileFormat?.defaultX
            }
        }
    }

    /**
     * Returns the raw burst counts for the lens as configured, with no conversion. Visible,
     * unhandled lenses and a null list give an empty list.
     */
    override fun getPhotoBurstCountRange(lensType: LensTypeEnum): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.photoBurstCount
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.photoBurstCount
            LensTypeEnum.Visible -> emptyList()
            LensTypeEnum.Zoom -> cameraXL.gimbal?.zoom?.manual?.photoBurstCount
            LensTypeEnum.TeleZoom -> cameraXL.gimbal?.teleZoom?.manual?.photoBurstCount
            LensTypeEnum.NightVision -> cameraXL.gimbal?.nightVision?.manual?.photoBurstCount
            LensTypeEnum.WideAngle -> cameraXL.gimbal?.wideAngle?.manual?.photoBurstCount
            else -> emptyList()
        }
        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2", "[getPhotoBurstCountRange] lensType=" + lensType + ", list=" + list)
        }
        return list ?: emptyList()
    }

    /**
     * Returns the raw AEB capture counts as configured; missing data gives an empty list.
     */
    override fun getPhotoAEBCaptureCountRange(lensType: LensTypeEnum): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.AEBCaptureCount
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.AEBCaptureCount
            LensTypeEnum.Visible -> emptyList()
            LensTypeEnum.Zoom -> cameraXL.gimbal?.zoom?.manual?.AEBCaptureCount
            LensTypeEnum.TeleZoom -> cameraXL.gimbal?.teleZoom?.manual?.AEBCaptureCount
            LensTypeEnum.NightVision -> cameraXL.gimbal?.nightVision?.manual?.AEBCaptureCount
            LensTypeEnum.WideAngle -> cameraXL.gimbal?.wideAngle?.manual?.AEBCaptureCount
            else -> emptyList()
        }
        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2", "[getPhotoAEBCaptureCountRange] lensType=$lensType, list=$list")
        }
        return list ?: emptyList()
    }

    /**
     * Returns the raw time-lapse interval values for the lens.
     */
    override fun getPhotoIntervalParamRange(lensType: LensTypeEnum): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.timeLapseInterval
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.timeLapseInterval
            LensTypeEnum.Visible -> emptyList()
            LensTypeEnum.Zoom -> cameraXL.gimbal?.zoom?.manual?.timeLapseInterval
            LensTypeEnum.TeleZoom -> cameraXL.gimbal?.teleZoom?.manual?.timeLapseInterval
            LensTypeEnum.NightVision -> cameraXL.gimbal?.nightVision?.manual?.timeLapseInterval
            LensTypeEnum.WideAngle -> cameraXL.gimbal?.wideAngle?.manual?.timeLapseInterval
            else -> emptyList()
        } ?: emptyList()
        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2", "[getPhotoIntervalParamRange] lensType=$lensType, list=$list")
        }
        return list
    }


    // Camera range and option queries for each lens type.

    override fun getWhiteBalanceList(lensType: LensTypeEnum): ArrayList<WhiteBalanceEnum> {
        // Each raw white balance id is mapped with WhiteBalanceEnum.findEnum into a new ArrayList
        // in configured order. Missing data gives an empty list.
        val whiteBalanceList:List<Int>? = when(lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.manual?.whiteBalance?.defaultX
            }
            else -> {
                emptyList()
            }
        }
        val array = ArrayList<WhiteBalanceEnum>()
        whiteBalanceList?.forEach {
            array.add(WhiteBalanceEnum.findEnum(it))
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG , "[getCustomColorTemperatureRange] lensType=$lensType, whiteBalanceList=$whiteBalanceList, array=$array ")
        }
        return array
    }

    /**
     * Only the four visible-light lenses have a colour temperature range. Thermal lenses and
     * unhandled types return null, as does any null link.
     */
    override fun getCustomColorTemperatureRange(lensType: LensTypeEnum):RangeStepIntValue? {
        val list = when(lensType) {
            LensTypeEnum.Zoom -> {
                cameraXL?.gimbal?.zoom?.manual?.whiteBalanceColorTem?.defaultX
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL?.gimbal?.teleZoom?.manual?.whiteBalanceColorTem?.defaultX
            }
            LensTypeEnum.NightVision -> {
                cameraXL?.gimbal?.nightVision?.manual?.whiteBalanceColorTem?.defaultX
            }
            LensTypeEnum.WideAngle -> {
                cameraXL?.gimbal?.wideAngle?.manual?.whiteBalanceColorTem?.defaultX
            }
            else -> {
                null
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG, "[getCustomColorTemperatureRange] lensType=$lensType, list=$list ")
        }
        return list
    }

    /**
     * Thermal lenses report no dehaze modes. The visible lenses convert their manual dehazeMode
     * defaultX ids through dehazeModeConverter, which turns null into an empty list.
     */
    override fun getDehazeModeRange(lensType: LensTypeEnum): List<DefogModeEnum> {
        // Holds the raw ids only long enough to pass them to the converter.
        var defogModeEnumList:List<Int>? = null
        val list = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                defogModeEnumList = cameraXL?.gimbal?.zoom?.manual?.dehazeMode?.defaultX
                dehazeModeConverter(defogModeEnumList)
            }
            LensTypeEnum.TeleZoom -> {
                defogModeEnumList = cameraXL?.gimbal?.teleZoom?.manual?.dehazeMode?.defaultX
                dehazeModeConverter(defogModeEnumList)
            }
            LensTypeEnum.NightVision -> {
                defogModeEnumList = cameraXL?.gimbal?.nightVision?.manual?.dehazeMode?.defaultX
                dehazeModeConverter(defogModeEnumList)
            }
            LensTypeEnum.WideAngle -> {
                defogModeEnumList = cameraXL?.gimbal?.wideAngle?.manual?.dehazeMode?.defaultX
                dehazeModeConverter(defogModeEnumList)
            }
            else -> {
                emptyList()
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG, "[getDehazeModeRange] lensType=$lensType, list=$list ")
        }
        return list
    }

    /**
     * The same lens rules as getDehazeModeRange, but it reads the dehaze switch ids and converts
     * them to DefogEnum.
     */
    override fun getDehazeSettingSwitchRange(lensType: LensTypeEnum): List<DefogEnum> {
        var defogEnumList:List<Int>? = null
        val list = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                defogEnumList = cameraXL?.gimbal?.zoom?.manual?.dehaze?.defaultX
                dehazeConverter(defogEnumList)
            }
            LensTypeEnum.TeleZoom -> {
                defogEnumList = cameraXL?.gimbal?.teleZoom?.manual?.dehaze?.defaultX
                dehazeConverter(defogEnumList)
            }
            LensTypeEnum.NightVision -> {
                defogEnumList = cameraXL?.gimbal?.nightVision?.manual?.dehaze?.defaultX
                dehazeConverter(defogEnumList)
            }
            LensTypeEnum.WideAngle -> {
                defogEnumList = cameraXL?.gimbal?.wideAngle?.manual?.dehaze?.defaultX
                dehazeConverter(defogEnumList)
            }
            else -> {
                emptyList()
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG, "[getDehazeSettingSwitchRange] lensType=$lensType, list=$list ")
        }
        return list
    }

    /**
     * Reads both the dehaze mode ids and the dehaze switch ids for the lens, may put the close
     * value in front of the switch ids, and converts the result to DefogEnum.
     */
    override fun getDehazeSettingSwitchMergeRange(lensType: LensTypeEnum): List<DefogEnum> {
        var defogModeEnumList = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                 cameraXL?.gimbal?.zoom?.manual?.dehazeMode?.defaultX
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL?.gimbal?.teleZoom?.manual?.dehazeMode?.defaultX
            }
            LensTypeEnum.NightVision -> {
                cameraXL?.gimbal?.nightVision?.manual?.dehazeMode?.defaultX
            }
            LensTypeEnum.WideAngle -> {
                cameraXL?.gimbal?.wideAngle?.manual?.dehazeMode?.defaultX
            }
            else -> {
                emptyList()
            }
        }
        // The switch ids start as the configured list; the step below may replace them with a
        // copy.
        var defogEnumList = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                cameraXL?.gimbal?.zoom?.manual?.dehaze?.defaultX
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL?.gimbal?.teleZoom?.manual?.dehaze?.defaultX
            }
            LensTypeEnum.NightVision -> {
                cameraXL?.gimbal?.nightVision?.manual?.dehaze?.defaultX
            }
            LensTypeEnum.WideAngle -> {
                cameraXL?.gimbal?.wideAngle?.manual?.dehaze?.defaultX
            }
            else -> {
                emptyList()
            }
        }
        // If the dehaze modes offer "close", make sure the switch list offers it first as well
        if (defogModeEnumList?.contains(DefogModeEnum.DEFOG_CLOSE.value) == true) {
            // Insertion happens only for a non-null switch list that lacks the close value; a null
            // switch list stays null and converts to an empty list. Example: mode ids containing
            // the close value and switch ids [a] become [close, a].
            if (defogEnumList?.contains(DefogModeEnum.DEFOG_CLOSE.value) == false) {
                // The insert works on a mutable copy, so the list held by cameraXL is not changed.
                defogEnumList = defogEnumList?.toMutableList()?.apply { add(0, DefogModeEnum.DEFOG_CLOSE.value) }
            }
        }
        // Both the DefogModeEnum close value and the DefogEnum lookup use the same raw ids, so the
        // inserted id converts through DefogEnum.find like the configured ones.
        return dehazeConverter(defogEnumList)
    }

    /**
     * Thermal lenses and unhandled types report no anti-flicker options. The visible lenses return
     * their raw values, or an empty list when the value is null.
     */
    override fun getAntiFlickerRange(lensType: LensTypeEnum): List<Int> {
        val list = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                cameraXL?.gimbal?.zoom?.manual?.antiFlicker ?: listOf()
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL?.gimbal?.teleZoom?.manual?.antiFlicker ?: listOf()
            }
            LensTypeEnum.NightVision -> {
                cameraXL?.gimbal?.nightVision?.manual?.antiFlicker ?: listOf()
            }
            LensTypeEnum.WideAngle -> {
                cameraXL?.gimbal?.wideAngle?.manual?.antiFlicker ?: listOf()
            }
            else -> {
                emptyList()
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG, "[getAntiFlickerRange] lensType=$lensType, list=$list")
        }
        return list
    }


    /**
     * 获取视频传输模式能力集
     * @param lensType Lens type
     */
    override fun getTransferMode(lensType: LensTypeEnum): MutableList<VideoTransMissionModeEnum> {
        // Each branch wraps the lookup in an anonymous function that is invoked at once; this
        // gives the same value as reading transferMode directly.
        var list: List<Int>? = when(lensType) {
            LensTypeEnum.Thermal -> fun(): List<Int>? {
                return cameraXL.gimbal?.thermal?.manual?.transferMode
            }()
            LensTypeEnum.TeleThermal -> fun(): List<Int>? {
                return cameraXL.gimbal?.teleThermal?.manual?.transferMode
            }()
            LensTypeEnum.Zoom -> fun(): List<Int>? {
                return cameraXL.gimbal?.zoom?.manual?.transferMode
            }()
            LensTypeEnum.TeleZoom -> fun(): List<Int>? {
                return cameraXL.gimbal?.teleZoom?.manual?.transferMode
            }()
            LensTypeEnum.NightVision -> fun(): List<Int>? {
                return cameraXL.gimbal?.nightVision?.manual?.transferMode
            }()
            LensTypeEnum.WideAngle -> fun(): List<Int>? {
                return cameraXL.gimbal?.wideAngle?.manual?.transferMode
            }()
            else -> listOf()
        }

        // Fall back to the first lens that reports a non-empty transfer mode list
        if (SDKConfig.isSingle() && (list == null || list.isEmpty())) {
            // This fallback runs only when SDKConfig.isSingle() is true. The order tried is zoom,
            // wideAngle, teleZoom, then nightVision. If every one is null or empty, the original
            // list stays in place and the result is empty.
            val zoomMode = cameraXL.gimbal?.zoom?.manual?.transferMode
            if (!zoomMode.isNullOrEmpty()) {
                list = zoomMode
            }
            if (list.isNullOrEmpty()) {
                val wideAngleMode = cameraXL.gimbal?.wideAngle?.manual?.transferMode
                if (!wideAngleMode.isNullOrEmpty()) {
                    list = wideAngleMode
                }
            }
            if (list.isNullOrEmpty()) {
                val teleZoomMode = cameraXL.gimbal?.teleZoom?.manual?.transferMode
                if (!teleZoomMode.isNullOrEmpty()) {
                    list = teleZoomMode
                }
            }
            if (list.isNullOrEmpty()) {
                val nightVisionMode = cameraXL.gimbal?.nightVision?.manual?.transferMode
                if (!nightVisionMode.isNullOrEmpty()) {
                    list = nightVisionMode
                }
            }
        }

        val picResolutionList = mutableListOf<VideoTransMissionModeEnum>()

        // Each raw id becomes a VideoTransMissionModeEnum through findEnum, in list order.
        list?.forEach {
            picResolutionList.add(VideoTransMissionModeEnum.findEnum(it))
        }

        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2","[getTransferMode] lensType=${lensType}, list=${list}, picResolutionList=${picResolutionList}")
        }

        return picResolutionList
    }

    /**
     * Thermal lenses always use the manual defaultX list and ignore flight and photo mode.
     * Visible-light lenses pick their list through getPhotoResolutionList. The strings are turned
     * into enums by photoResolutionEnumConverter, and unhandled lenses give an empty list.
     */
    override fun getPhotoResolution(lensType: LensTypeEnum, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<PhotoResolutionEnum> {
        val list: List<PhotoResolutionEnum> = when(lensType) {
            LensTypeEnum.Thermal -> {
                photoResolutionEnumConverter(cameraXL.gimbal?.thermal?.manual?.photoResolution?.defaultX)
            }
            LensTypeEnum.TeleThermal -> {
                photoResolutionEnumConverter(cameraXL.gimbal?.teleThermal?.manual?.photoResolution?.defaultX)
            }
            LensTypeEnum.Zoom -> {
                photoResolutionEnumConverter(getPhotoResolutionList(cameraXL.gimbal?.zoom, flightMode, modeEnum))
            }
            LensTypeEnum.TeleZoom -> {
                photoResolutionEnumConverter(getPhotoResolutionList(cameraXL.gimbal?.teleZoom, flightMode, modeEnum))
            }
            LensTypeEnum.NightVision -> {
                photoResolutionEnumConverter(getPhotoResolutionList(cameraXL.gimbal?.nightVision, flightMode, modeEnum))
            }
            LensTypeEnum.WideAngle -> {
                photoResolutionEnumConverter(getPhotoResolutionList(cameraXL.gimbal?.wideAngle, flightMode, modeEnum))
            }
            else -> listOf()
        }

        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2","[getPhotoResolution] lensType=${lensType}, flightMode=${flightMode}, TakePhotoModeEnum=${modeEnum}, list=${list}")
        }

        return list
    }

    private fun getPhotoResolutionList(lenModel: LenModel?, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<String>? {
        // Task reads task.photoResolution.defaultX. Otherwise BUST, AEB, LinkedZoom, NightShot and
        // INTERVAL each read their own manual list, and the remaining modes are split by ordinal.
        var list = if (flightMode == FightModeEnum.Task) lenModel?.task?.photoResolution?.defaultX
        else when(modeEnum) {
            TakePhotoModeEnum.BUST -> lenModel?.manual?.photoResolution?.bust
            TakePhotoModeEnum.AEB -> lenModel?.manual?.photoResolution?.AEB
            TakePhotoModeEnum.LinkedZoom -> lenModel?.manual?.photoResolution?.linkedZoom
            TakePhotoModeEnum.NightShot -> lenModel?.manual?.photoResolution?.nightShot
            TakePhotoModeEnum.INTERVAL -> lenModel?.manual?.photoResolution?.timeLapse
            else -> when (modeEnum.ordinal) {
                // the photo mode at ordinal 11 uses the fusion resolutions
                11 -> lenModel?.manual?.photoResolution?.fusion
                else -> lenModel?.manual?.photoResolution?.defaultX
            }
        }

        // A null or empty pick falls back to the manual defaultX list, even in Task flight mode.
        // Example: Task with an empty task list returns manual.photoResolution.defaultX.
        list = if (!list.isNullOrEmpty()) list else {
            lenModel?.manual?.photoResolution?.defaultX
        }

        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2","[getPhotoResolutionList] flightMode=${flightMode}, TakePhotoModeEnum=${modeEnum}, list=${list}")
        }
        return list
    }

    /**
     * 二代  获取照片分辨率列表
     */
    override fun getPhotoResolutionTwice(lensType: LensTypeEnum, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<PhotoResolution> {
        // Returns width and height objects instead of enums. Thermal lenses read manual defaultX.
        // Visible-light lenses pass the task or manual photoResolution block to
        // getPhotoResolutionTwiceList, depending on flight mode. Unhandled lenses return an empty
        // list at once, without logging.
        var list: List<String>? = null
        when(lensType) {
            LensTypeEnum.Thermal -> {
                list = cameraXL.gimbal?.thermal?.manual?.photoResolution?.defaultX
            }
            LensTypeEnum.TeleThermal -> {
                list = cameraXL.gimbal?.teleThermal?.manual?.photoResolution?.defaultX
            }
            LensTypeEnum.Zoom -> {
                list = getPhotoResolutionTwiceList(if (flightMode == FightModeEnum.Task) cameraXL.gimbal?.zoom?.task?.photoResolution else cameraXL.gimbal?.zoom?.manual?.photoResolution, flightMode, modeEnum)
            }
            LensTypeEnum.TeleZoom -> {
                list = getPhotoResolutionTwiceList(if (flightMode == FightModeEnum.Task) cameraXL.gimbal?.teleZoom?.task?.photoResolution else cameraXL.gimbal?.teleZoom?.manual?.photoResolution, flightMode, modeEnum)
            }
            LensTypeEnum.NightVision -> {
                list = getPhotoResolutionTwiceList(if (flightMode == FightModeEnum.Task) cameraXL.gimbal?.nightVision?.task?.photoResolution else cameraXL.gimbal?.nightVision?.manual?.photoResolution, flightMode, modeEnum)
            }
            LensTypeEnum.WideAngle -> {
                list = getPhotoResolutionTwiceList(if (flightMode == FightModeEnum.Task) cameraXL.gimbal?.wideAngle?.task?.photoResolution else cameraXL.gimbal?.wideAngle?.manual?.photoResolution, flightMode, modeEnum)
            }
            else -> return listOf()
        }

        // Every string must have the form "WxH". A malformed entry throws out of this call,
        // because photoResolutionConverter does not catch parse errors.
        val resultList: List<PhotoResolution> = photoResolutionConverter(list)
        if (LogCfg.DEBUG) {
            SDKLog.i("CameraXLSupport2","[getPhotoResolutionTwice] lensType=${lensType}, modeEnum=${modeEnum}, list=${resultList}")
        }
        return resultList
    }

    /**
     * Every lookup, including the fallback to defaultX, reads the one block passed in, and the
     * callers pass each lens's task block in Task flight mode and its manual block otherwise.
     * Outside Task flight mode the photo mode picks the
     * list. An empty or null pick falls back to defaultX.
     */
    private fun getPhotoResolutionTwiceList(photoResolution: LenModel.PhotoResolution?, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<String>? {
        // Unlike getPhotoResolutionList, there is no ordinal-based branch, so modes without their
        // own entry read defaultX.
        var list = if (flightMode == FightModeEnum.Task) photoResolution?.defaultX
        else when(modeEnum) {
            TakePhotoModeEnum.BUST -> photoResolution?.bust
            TakePhotoModeEnum.AEB -> photoResolution?.AEB
            TakePhotoModeEnum.LinkedZoom -> photoResolution?.linkedZoom
            TakePhotoModeEnum.NightShot -> photoResolution?.nightShot
            TakePhotoModeEnum.INTERVAL -> photoResolution?.timeLapse
            else -> photoResolution?.defaultX
        }

        // Example: AEB mode with an empty AEB list returns this block's defaultX.
        list = if (!list.isNullOrEmpty()) list else photoResolution?.defaultX
        return list
    }

    // Supplies camera lens ranges and lists (sharpness, contrast, saturation, focus mode,
    // IR colour and IR temperature modes) read from the camera's gimbal lens models.
    override fun getSharpnessRange(lensType: LensTypeEnum, modeEnum: TakePhotoModeEnum): List<Int> {
        // Reads the lens's manual sharpness block and lets getSharpnessList pick the list for the
        // photo mode. Missing data and unhandled lenses end as an empty list.
        val list: List<Int>? = when (lensType) {
            LensTypeEnum.Thermal -> {
                val sharpness = cameraXL.gimbal?.thermal?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }
            LensTypeEnum.TeleThermal -> {
                val sharpness = cameraXL.gimbal?.teleThermal?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }

            LensTypeEnum.Zoom -> {
                val sharpness = cameraXL.gimbal?.zoom?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }
            LensTypeEnum.TeleZoom -> {
                val sharpness = cameraXL.gimbal?.teleZoom?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }
            LensTypeEnum.NightVision -> {
                val sharpness = cameraXL.gimbal?.nightVision?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }

            LensTypeEnum.WideAngle -> {
                val sharpness = cameraXL.gimbal?.wideAngle?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }
            else -> {
                emptyList()
            }
        }

        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getSharpnessRange] lensType=$lensType, modeEnum=$modeEnum, list=$list"
            )
        }
        // The elvis turns a null pick into an empty list.
        return list ?: emptyList()
    }

    private fun getSharpnessList(
        sharpness: LenModel.CommonIntModel?,
        modeEnum: TakePhotoModeEnum
    ): List<Int>? {
        // BUST reads burst, HDR reads HDR, AEB reads AEB and HYPERSEN reads nightShot; all other
        // modes read defaultX. A null pick stays null here rather than falling back to defaultX.
        return when (modeEnum) {
            TakePhotoModeEnum.BUST -> {
                sharpness?.burst
            }

            TakePhotoModeEnum.HDR -> {
                sharpness?.HDR
            }

            TakePhotoModeEnum.AEB -> {
                sharpness?.AEB
            }
            TakePhotoModeEnum.HYPERSEN -> {
                sharpness?.nightShot
            }
            else -> {
                sharpness?.defaultX
            }
        }

    }

    /**
     * The same lens dispatch and mode rules as getSharpnessRange, applied to the contrast block.
     */
    override fun getContrastRange(lensType: LensTypeEnum, modeEnum: TakePhotoModeEnum): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> {
                val thermal = cameraXL.gimbal?.thermal?.manual?.contrast
                getContrastList(thermal,modeEnum)
            }
            LensTypeEnum.TeleThermal -> {
                val teleThermal = cameraXL.gimbal?.teleThermal?.manual?.contrast
                getContrastList(teleThermal,modeEnum)
            }
            LensTypeEnum.Zoom -> {
                val zoom = cameraXL.gimbal?.zoom?.manual?.contrast
                getContrastList(zoom,modeEnum)
            }
            LensTypeEnum.TeleZoom -> {
                val teleZoom = cameraXL.gimbal?.teleZoom?.manual?.contrast
                getContrastList(teleZoom,modeEnum)
            }
            LensTypeEnum.NightVision -> {
                val nightVision = cameraXL.gimbal?.nightVision?.manual?.contrast
                getContrastList(nightVision,modeEnum)
            }
            LensTypeEnum.WideAngle -> {
                val wideAngle = cameraXL.gimbal?.wideAngle?.manual?.contrast
                getContrastList(wideAngle,modeEnum)
            }
            else -> {
                emptyList()
            }
        }

        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getContrastRange] lensType=$lensType, modeEnum=$modeEnum, list=$list"
            )
        }
        return list ?: emptyList()
    }

    /**
     * The same mode mapping as getSharpnessList, with no fallback to defaultX.
     */
    private fun getContrastList(
        contrast: LenModel.CommonIntModel?,
        modeEnum: TakePhotoModeEnum
    ): List<Int>? {
        return when (modeEnum) {
            TakePhotoModeEnum.BUST -> {
                contrast?.burst
            }

            TakePhotoModeEnum.HDR -> {
                contrast?.HDR
            }

            TakePhotoModeEnum.AEB -> {
                contrast?.AEB
            }
            TakePhotoModeEnum.HYPERSEN -> {
                contrast?.nightShot
            }
            else -> {
                contrast?.defaultX
            }
        }
    }

    /**
     * The same lens dispatch and mode rules as getSharpnessRange, applied to the saturation block.
     */
    override fun getSaturationRange(
        lensType: LensTypeEnum,
        modeEnum: TakePhotoModeEnum
    ): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> {
                val thermal = cameraXL.gimbal?.thermal?.manual?.saturation
                getSaturationList(thermal,modeEnum)
            }
            LensTypeEnum.TeleThermal -> {
                val teleThermal = cameraXL.gimbal?.teleThermal?.manual?.saturation
                getSaturationList(teleThermal,modeEnum)
            }
            LensTypeEnum.Zoom -> {
                val camManual = cameraXL.gimbal?.zoom?.manual?.saturation
                getSaturationList(camManual,modeEnum)
            }
            LensTypeEnum.TeleZoom -> {
                val teleZoom = cameraXL.gimbal?.teleZoom?.manual?.saturation
                getSaturationList(teleZoom,modeEnum)
            }
            LensTypeEnum.NightVision -> {
                val nightVision = cameraXL.gimbal?.nightVision?.manual?.saturation
                getSaturationList(nightVision,modeEnum)
            }

            LensTypeEnum.WideAngle -> {
                val wideAngle = cameraXL.gimbal?.wideAngle?.manual?.saturation
                getSaturationList(wideAngle,modeEnum)
            }
            else -> {
                emptyList()
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getSaturationRange] lensType=$lensType, list=$list"
            )
        }
        return list ?: emptyList()
    }

    /**
     * The same mode mapping as getSharpnessList, with no fallback to defaultX.
     */
    private fun getSaturationList(
        saturation: LenModel.CommonIntModel?,
        modeEnum: TakePhotoModeEnum
    ) : List<Int>?{
        return when (modeEnum) {
            TakePhotoModeEnum.BUST -> {
                saturation?.burst
            }

            TakePhotoModeEnum.HDR -> {
                saturation?.HDR
            }

            TakePhotoModeEnum.AEB -> {
                saturation?.AEB
            }
            TakePhotoModeEnum.HYPERSEN -> {
                saturation?.nightShot
            }
            else -> {
                saturation?.defaultX
            }
        }
    }

    /**
     * Selects raw focus-mode ids by camera mode rather than photo mode: SINGLE reads single,
     * TIMELAPSE reads timeLapse, and every other camera mode reads defaultX. Each lens branch
     * repeats this choice, and a null pick is not replaced by defaultX.
     */
    override fun getLensFocusModeRange(
        lensType: LensTypeEnum,
        modeEnum: CameraModeEnum
    ): List<Int> {
        // The ids are returned without enum conversion; a null result becomes an empty list on
        // return.
        val list: List<Int>? = when (lensType) {
            LensTypeEnum.Thermal -> {
                val lensFocusMode =
                    cameraXL.gimbal?.thermal?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }

            }
            LensTypeEnum.TeleThermal -> {
                val lensFocusMode =
                    cameraXL.gimbal?.teleThermal?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }
            }
            LensTypeEnum.Zoom -> {
                val lensFocusMode =
                    cameraXL.gimbal?.zoom?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }
                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }
                    else -> {
                        lensFocusMode?.defaultX
                    }
                }

            }

            LensTypeEnum.TeleZoom -> {
                val lensFocusMode =
                    cameraXL.gimbal?.teleZoom?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }
            }

            LensTypeEnum.NightVision -> {
                val lensFocusMode =
                    cameraXL.gimbal?.nightVision?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }
            }

            LensTypeEnum.WideAngle -> {
                val lensFocusMode =
                    cameraXL.gimbal?.wideAngle?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }
            }
            else -> {
                emptyList()
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getLensFocusModeRange] lensType=$lensType, list=$list"
            )
        }
        return list ?: emptyList()
    }

    /**
     * Only the two thermal lenses have IR colour palettes. Each raw value goes through toInt and
     * ThermalColorEnum.findEnum, and other lens types give an empty list.
     */
    override fun supportedIrColor(lensType: LensTypeEnum): List<ThermalColorEnum> {
        val supportList = mutableListOf<ThermalColorEnum>()
        val irColor = when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.irColor
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.irColor
            }
            else -> {
                emptyList()
            }
        }
        irColor?.forEach {
            val value = it.toInt()
            val find = ThermalColorEnum.findEnum(value)
            supportList.add(find)
        }
        return supportList
    }

    /**
     * Thermal lenses only; each raw IR temperature mode goes through toInt and IRTempModeEnum.find
     * into a new list.
     */
    override fun getThermalIRTempMode(lensType: LensTypeEnum): List<IRTempModeEnum> {
        val supportList = mutableListOf<IRTempModeEnum>()
        val irTempMode = when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.IRTempMode
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.IRTempMode
            }
            else -> {
                emptyList()
            }
        }
        irTempMode?.forEach {
            val value = it.toInt()
            val find = IRTempModeEnum.find(value)
            supportList.add(find)
        }
        return supportList
    }

    // Supplies thermal, night-vision and zoom lens settings read from the camera's gimbal state.

    override fun getThermalIrImageMode(lensType: LensTypeEnum): IrImageMode? =
        when(lensType){
            // Returns the configured IR image mode object for a thermal lens, or null for any
            // other lens type.
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.irImageMode
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.irImageMode
            else -> null
        }

    /**
     * Returns the configured enhancement range for a thermal lens, or null otherwise.
     */
    override fun getThermalIrImageEnhance(lensType: LensTypeEnum): RangeStepIntValue? =
        when(lensType){
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.irImageEnhance
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.irImageEnhance
            else -> null
        }

    /**
     * toMutableList gives the caller its own copy of the noise-reduction values. Non-thermal
     * lenses and missing data give a new empty list.
     */
    override fun getThermalIrNr(lensType: LensTypeEnum): MutableList<Int> =
        when(lensType){
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.irNr?.toMutableList() ?: mutableListOf()
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.irNr?.toMutableList() ?: mutableListOf()
            else -> mutableListOf()
        }

    /**
     * Returns the thermal lens's IR gain object; other lens types give null.
     */
    override fun getIrGain(lensType: LensTypeEnum): IrGain? =
        when(lensType){
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.irGain
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.irGain
            else -> null
        }

    /**
     * Returns the raw isotherm mode ids for a thermal lens, or an empty list.
     */
    override fun getIrIsoThermMode(lensType: LensTypeEnum): List<Int>  =
        when(lensType){
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.irIsoThermMode ?: listOf()
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.irIsoThermMode ?: listOf()
            else -> listOf()
        }

    /**
     * Returns the thermal lens's hot and cold alarm value object; other lens types give null.
     */
    override fun getIrTempAlarm(lensType: LensTypeEnum): IRHotColdValue? =
        when(lensType){
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.irTempAlarm
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.irTempAlarm
            else -> null
        }

    /**
     * Returns the thermal lens's emissivity range; other lens types give null.
     */
    override fun getIrNrEmit(lensType: LensTypeEnum): RangeStepIntValue? =
        when(lensType){
            LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.irNrEmit
            LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.irNrEmit
            else -> null
        }

    /**
     * Reads the lens's compression standard ids, may borrow another lens's list in single mode,
     * and maps each id with VideoCompressStandardEnum.findEnum.
     */
    override fun getVideoFileCompressionStandard(lensType: LensTypeEnum): List<VideoCompressStandardEnum> {
        var defaultXList: List<Int>? =
            when(lensType){
                LensTypeEnum.Thermal -> cameraXL.gimbal?.thermal?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.TeleThermal -> cameraXL.gimbal?.teleThermal?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.Zoom -> cameraXL.gimbal?.zoom?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.TeleZoom -> cameraXL.gimbal?.teleZoom?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.NightVision -> cameraXL.gimbal?.nightVision?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.WideAngle -> cameraXL.gimbal?.wideAngle?.manual?.videoComprassionStandard?.defaultX
                else -> emptyList()
            }
        // The fallback runs only in single mode and only for a null or empty list. The order tried
        // is zoom, teleZoom, wideAngle, nightVision, then thermal; teleThermal is not tried.
        if(SDKConfig.isSingle()){
            if(defaultXList.isNullOrEmpty()){
                // Fall back to the first lens with a non-empty list; keep the original value if none has one
                defaultXList = cameraXL.gimbal?.zoom?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?: cameraXL.gimbal?.teleZoom?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?:
                        cameraXL.gimbal?.wideAngle?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?: cameraXL.gimbal?.nightVision?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?:
                        cameraXL.gimbal?.thermal?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?: defaultXList
            }
        }
        // A null list after the fallback becomes an empty list, so the result is never null.
        val list = defaultXList?.map { VideoCompressStandardEnum.findEnum(it) } ?: mutableListOf()
        if(LogCfg.DEBUG){
            SDKLog.i("CameraXLSupport2", "[getVideoFileCompressionStandard] lensType=$lensType, defaultXList=$defaultXList, list=$list")
        }
        return list
    }

    

    // This file shows one part of the CameraXLSupport2 class: the per-lens queries for
    // storage types, player IDs, AI service state, IR-cut range, fusion support and
    // horizontal field of view, plus the helpers that convert raw values into lists.
    // Members used here and declared in other parts:
    //   val cameraXL: CameraXL
    //   val drone: IIxtetoDroneDevice
    override fun getVersion(): String {
        // Prefers version, then verion, and returns "unknown" only when both are null or the
        // gimbal is absent.
        return cameraXL.gimbal?.version ?: cameraXL.gimbal?.verion
        ?: "unknown"
    }

    /**
     * The when names all eight lens types and has no else, so adding a LensTypeEnum value stops
     * compilation until a branch is added here. Telephoto and Visible have no storage types.
     */
    override fun getStorageType(lensType: LensTypeEnum): List<StorageTypeEnum> {
        val list = mutableListOf<StorageTypeEnum>()
        val storageType = when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.storageType
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.storageType
            }
            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.manual?.storageType
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.storageType
            }
            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.manual?.storageType
            }
            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.manual?.storageType
            }
            LensTypeEnum.Telephoto -> {
                listOf()
            }
            LensTypeEnum.Visible -> {
                listOf()
            }
        }
        // Each raw id goes through toInt and StorageTypeEnum.findEnum, in configured order.
        storageType?.forEach { id ->
            list.add(StorageTypeEnum.findEnum(id.toInt()))
        }
        if (LogCfg.DEBUG) SDKLog.i(
            "CameraXLSupport2", "[getStorageType] lensType=$lensType, storageTypeList=$storageType, list=$list"
        )
        return list
    }

    /**
     * A configured sendPort gives sendPort plus 100; for example, a port of 5000 gives 5000 + 100
     * = 5100. Without a sendPort each lens has a fixed constant: Thermal and TeleThermal share
     * one, and Zoom and WideAngle share another. Telephoto and Visible return 0.
     */
    override fun getPlayerID(lensType: LensTypeEnum): Int {
        when (lensType) {
            LensTypeEnum.Thermal -> {
                return cameraXL.gimbal?.thermal?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16115
            }
            LensTypeEnum.TeleThermal -> {
                return cameraXL.gimbal?.teleThermal?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16115
            }
            LensTypeEnum.Zoom -> {
                return cameraXL.gimbal?.zoom?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16110
            }
            LensTypeEnum.TeleZoom -> {
                return cameraXL.gimbal?.teleZoom?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16111
            }
            LensTypeEnum.NightVision -> {
                return cameraXL.gimbal?.nightVision?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16112
            }
            LensTypeEnum.WideAngle -> {
                return cameraXL.gimbal?.wideAngle?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16110
            }
            LensTypeEnum.Telephoto -> return 0
            LensTypeEnum.Visible -> return 0
        }
    }

    /**
     * An aiServiceEnable value equal to 1 after toInt means enabled, and any other present value
     * means disabled; for example, 2 gives false. Only a missing value, or Telephoto and Visible,
     * falls through to compatibleAiServiceEnabled.
     */
    override fun getAiServiceEnabled(lensType: LensTypeEnum): Boolean {
        val enable = when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.Telephoto -> null
            LensTypeEnum.Visible -> null
        }
        // A null from the lookup never reaches the caller; the per-lens default decides instead.
        return enable ?: compatibleAiServiceEnabled(lensType)
    }

    /**
     * getter对应key不能使用时，走旧逻辑返回AI是否在使用
     */
    private fun compatibleAiServiceEnabled(lensType: LensTypeEnum): Boolean {
        // Fixed per-lens defaults used when the configuration is silent. Thermal, TeleThermal,
        // Zoom and TeleZoom count as enabled; NightVision, Telephoto and Visible do not.
        return when (lensType) {
            LensTypeEnum.Thermal -> true
            LensTypeEnum.TeleThermal -> true
            LensTypeEnum.Zoom -> true
            LensTypeEnum.TeleZoom -> true
            LensTypeEnum.NightVision -> false
            LensTypeEnum.WideAngle -> {
                // WideAngle is enabled except on MODEL_H and MODEL_M drones, so this branch needs
                // drone to be set.
                !(drone.getDroneType() == DroneType.MODEL_H || drone.getDroneType() == DroneType.MODEL_M)
            }
            LensTypeEnum.Telephoto -> false
            LensTypeEnum.Visible -> false
        }
    }

    /**
     * Only the thermal lenses report IR-cut options, converted through ircutSwitchConverter. Other
     * lens types and missing data give an empty list.
     */
    override fun getIrcutSwitchRange(lensType: LensTypeEnum): List<IrcutSwitchEnum> {
        return when (lensType) {
            LensTypeEnum.Thermal -> {
                ircutSwitchConverter(cameraXL.gimbal?.thermal?.manual?.ircutMode?.defaultX)
            }
            LensTypeEnum.TeleThermal -> {
                ircutSwitchConverter(cameraXL.gimbal?.teleThermal?.manual?.ircutMode?.defaultX)
            }
            else -> listOf()
        }
    }

    /**
     * Checks the manual fusion entry of each lens in turn and stops at the first non-null one.
     */
    override fun isSupportFusion(): Boolean {
        val fusion = cameraXL.gimbal?.zoom?.manual?.fusion ?: cameraXL.gimbal?.teleZoom?.manual?.fusion
        ?: cameraXL.gimbal?.wideAngle?.manual?.fusion ?: cameraXL.gimbal?.thermal?.manual?.fusion
        ?: cameraXL.gimbal?.teleThermal?.manual?.fusion ?: cameraXL.gimbal?.nightVision?.manual?.fusion
        // Any non-null fusion entry on any lens counts as support, whatever its contents. Support
        // does not depend on a particular lens.
        return fusion != null
    }

    /**
     * Converts raw ids to DefogEnum in order. A null input gives an empty list, and ids without a
     * match go to whatever DefogEnum.find returns for them.
     */
    private fun dehazeConverter(dehaze: List<Int>?): List<DefogEnum> {
        val list = mutableListOf<DefogEnum>()
        dehaze?.forEach { id ->
            list.add(DefogEnum.find(id.toInt()))
        }
        return list
    }

    /**
     * The DefogModeEnum counterpart of dehazeConverter, with the same null and order rules.
     */
    private fun dehazeModeConverter(dehaze: List<Int>?): List<DefogModeEnum> {
        val list = mutableListOf<DefogModeEnum>()
        dehaze?.forEach { id ->
            list.add(DefogModeEnum.find(id.toInt()))
        }
        return list
    }

    /**
     * Converts raw ids to IrcutSwitchEnum in order; a null input gives an empty list.
     */
    private fun ircutSwitchConverter(ircutSwitch: List<Int>?): List<IrcutSwitchEnum> {
        val list = mutableListOf<IrcutSwitchEnum>()
        ircutSwitch?.forEach { id ->
            list.add(IrcutSwitchEnum.find(id.toInt()))
        }
        return list
    }

    /**
     * Maps each resolution string through PhotoResolutionEnum.find, in order; a null input gives
     * an empty list.
     */
    private fun photoResolutionEnumConverter(photoResolution: List<String>?): List<PhotoResolutionEnum> {
        val list = mutableListOf<PhotoResolutionEnum>()
        photoResolution?.forEach { item ->
            list.add(PhotoResolutionEnum.find(item))
        }
        return list
    }

    /**
     * Parses "WxH" strings into PhotoResolution; for example, "4000x3000" gives width 4000 and
     * height 3000. A null input gives an empty list.
     */
    private fun photoResolutionConverter(photoResolution: List<String>?): List<PhotoResolution> {
        val list = mutableListOf<PhotoResolution>()
        photoResolution?.forEach { item ->
            val pxArray = item.split("x")
            // A string without "x" has no second part, so the next line throws
            // IndexOutOfBoundsException. A non-numeric part throws NumberFormatException, and
            // nothing here catches either one.
            val width = pxArray[0].toInt()
            val height = pxArray[1].toInt()
            list.add(PhotoResolution(width, height))
        }
        return list
    }

    /**
     * Appends to the list it is given rather than returning a new one, so callers pass an empty
     * list to get only this resolution's rates.
     */
    private fun convertToRateList(
        resolutionList: List<String>, rateList: MutableList<FrameBean>
    ) {
        resolutionList.forEach {
            var frameRate = 0
            var isHdr = false
            // "60HDR" becomes FrameBean(60, true), and "30" becomes FrameBean(30, false).
            if (it.contains("HDR")) {
                isHdr = true
                // Only a trailing "HDR" is removed. "HDR30" stays unchanged, and toInt then throws
                // NumberFormatException, which propagates to the caller.
                frameRate = it.removeSuffix("HDR").toInt()
            } else {
                frameRate = it.toInt()
            }
            rateList.add(FrameBean(frameRate, isHdr))
        }
    }

    /**
     * Reads hFov from the lens block itself, not from its manual block. Telephoto, Visible or a
     * missing value give null.
     */
    override fun getHFov(lensType: LensTypeEnum): Float? {
        return when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.hFov
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.hFov
            }
            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.hFov
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.hFov
            }
            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.hFov
            }
            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.hFov
            }
            else -> {
                null
            }
        }
    }

    // Answers lens-related queries (field of view, focal length, IR temperature span and
    // AF/AE lock support, and take-photo cost time) from the CameraXL data.

    override fun getVFov(lensType: LensTypeEnum): Float? {
        // Like getHFov, reads vFov from the lens block and returns null for unhandled lenses.
        when (lensType) {
            LensTypeEnum.Thermal -> {
                return cameraXL.gimbal?.thermal?.vFov
            }
            LensTypeEnum.TeleThermal -> {
                return cameraXL.gimbal?.teleThermal?.vFov
            }
            LensTypeEnum.Zoom -> {
                return cameraXL.gimbal?.zoom?.vFov
            }
            LensTypeEnum.TeleZoom -> {
                return cameraXL.gimbal?.teleZoom?.vFov
            }
            LensTypeEnum.NightVision -> {
                return cameraXL.gimbal?.nightVision?.vFov
            }
            LensTypeEnum.WideAngle -> {
                return cameraXL.gimbal?.wideAngle?.vFov
            }
            else -> {}
        }
        return null
    }

    /**
     * Returns the lens block's focal length, or null for unhandled lenses or missing data.
     */
    override fun getFocalLength(lensType: LensTypeEnum): Float? {
        when (lensType) {
            LensTypeEnum.Thermal -> {
                return cameraXL.gimbal?.thermal?.focalLength
            }
            LensTypeEnum.TeleThermal -> {
                return cameraXL.gimbal?.teleThermal?.focalLength
            }
            LensTypeEnum.Zoom -> {
                return cameraXL.gimbal?.zoom?.focalLength
            }
            LensTypeEnum.TeleZoom -> {
                return cameraXL.gimbal?.teleZoom?.focalLength
            }
            LensTypeEnum.NightVision -> {
                return cameraXL.gimbal?.nightVision?.focalLength
            }
            LensTypeEnum.WideAngle -> {
                return cameraXL.gimbal?.wideAngle?.focalLength
            }
            else -> {}
        }
        return null
    }

    /**
     * True only when irTempSpanEnable equals 1. Null, 0, any other value or an unhandled lens
     * gives false.
     */
    override fun isIrTempSpanEnable(lensType: LensTypeEnum): Boolean {
        when (lensType) {
            LensTypeEnum.Thermal -> {
                return cameraXL.gimbal?.thermal?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.TeleThermal -> {
                return cameraXL.gimbal?.teleThermal?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.Zoom -> {
                return cameraXL.gimbal?.zoom?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.TeleZoom -> {
                return cameraXL.gimbal?.teleZoom?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.NightVision -> {
                return cameraXL.gimbal?.nightVision?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.WideAngle -> {
                return cameraXL.gimbal?.wideAngle?.manual?.irTempSpanEnable == 1
            }
            else -> {}
        }
        return false
    }

    /**
     * Returns the manual irTempSpan object for any of the six lenses, or null.
     */
    override fun getIrTempSpanRange(lensType: LensTypeEnum): IRTempSpanValue? {
        when (lensType) {
            LensTypeEnum.Thermal -> {
                return cameraXL.gimbal?.thermal?.manual?.irTempSpan
            }
            LensTypeEnum.TeleThermal -> {
                return cameraXL.gimbal?.teleThermal?.manual?.irTempSpan
            }
            LensTypeEnum.Zoom -> {
                return cameraXL.gimbal?.zoom?.manual?.irTempSpan
            }
            LensTypeEnum.TeleZoom -> {
                return cameraXL.gimbal?.teleZoom?.manual?.irTempSpan
            }
            LensTypeEnum.NightVision -> {
                return cameraXL.gimbal?.nightVision?.manual?.irTempSpan
            }
            LensTypeEnum.WideAngle -> {
                return cameraXL.gimbal?.wideAngle?.manual?.irTempSpan
            }
            else -> {}
        }
        return null
    }

    // Supported unless the lens explicitly reports 0; missing data counts as supported.
    override fun isAFAELockSupport(lensType: LensTypeEnum): Boolean {
        // Only Zoom, TeleZoom and WideAngle are checked this way.
        when (lensType) {
            LensTypeEnum.Zoom -> {
                return cameraXL.gimbal?.zoom?.manual?.aFAELockSupport != 0
            }
            LensTypeEnum.TeleZoom -> {
                return cameraXL.gimbal?.teleZoom?.manual?.aFAELockSupport != 0
            }
            LensTypeEnum.WideAngle -> {
                return cameraXL.gimbal?.wideAngle?.manual?.aFAELockSupport != 0
            }
            else -> {}
        }
        // Thermal lenses, NightVision, Telephoto and Visible always report no AF/AE lock support,
        // whatever cameraXL says.
        return false
    }

    /**
     * The value always comes from the wideAngle task block, whatever lens is in use.
     */
    override fun getTakePhotoCostTime(): Int {
        // Parses the first defaultX entry; for example, ["1500"] gives 1500. An empty list, a
        // missing block or a non-numeric first entry gives 0.
        return cameraXL.gimbal?.wideAngle?.task?.takePhotoCostTime?.defaultX?.firstOrNull()?.toIntOrNull() ?: 0
    }

}
