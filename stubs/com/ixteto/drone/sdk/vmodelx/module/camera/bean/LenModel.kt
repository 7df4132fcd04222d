// Stand-in for the drone SDK's per-lens capability entry LenModel of the camera ability JSON.
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

class LenModel(
    val manual: Manual? = null,
    val task: Task? = null,
    val hFov: Float? = null,
    val vFov: Float? = null,
    val focalLength: Float? = null,
    val sendPort: Int? = null,
) {
    /** A table entry whose list sits under "default". */
    class Default<T>(val defaultX: T? = null)

    class Manual(
        val AEBCaptureCount: List<Int>? = null,
        val FNumber: Default<List<Double>>? = null,
        val IRTempMode: List<Int>? = null,
        val PIV: Default<List<Int>>? = null,
        val aFAELockSupport: Int? = null,
        val aiServiceEnable: Int? = null,
        val antiFlicker: List<Int>? = null,
        val contrast: CommonIntModel? = null,
        val saturation: CommonIntModel? = null,
        val sharpness: CommonIntModel? = null,
        val dehaze: Default<List<Int>>? = null,
        val dehazeMode: Default<List<Int>>? = null,
        val exposureCompensation: Default<List<Float>>? = null,
        val fusion: Any? = null,
        val irColor: List<Int>? = null,
        val irGain: IrGain? = null,
        val irImageEnhance: RangeStepIntValue? = null,
        val irImageMode: IrImageMode? = null,
        val irIsoThermMode: List<Int>? = null,
        val irNr: List<Int>? = null,
        val irNrEmit: RangeStepIntValue? = null,
        val irTempAlarm: IRHotColdValue? = null,
        val irTempSpan: IRTempSpanValue? = null,
        val irTempSpanEnable: Int? = null,
        val ircutMode: Default<List<Int>>? = null,
        val lensFocusMode: LensFocusMode? = null,
        val manualFocus: Default<RangeStepIntValue>? = null,
        val photoBurstCount: List<Int>? = null,
        val photoFileFormat: PhotoFileFormat? = null,
        val photoISO: Default<List<Int>>? = null,
        val photoISOMode: Default<List<Int>>? = null,
        val photoResolution: PhotoResolution? = null,
        val photoShutterSpeed: PhotoShutterSpeed? = null,
        val photoZoomValue: VideoZoomValue? = null,
        val resolutionAndFrameRate: ResolutionAndFrameRate? = null,
        val storageType: List<Int>? = null,
        val timeLapseInterval: List<Int>? = null,
        val transferMode: List<Int>? = null,
        val videoComprassionStandard: Default<List<Int>>? = null,
        val videoFileFormat: Default<List<Int>>? = null,
        val videoISO: Default<List<Int>>? = null,
        val videoISOMode: Default<List<Int>>? = null,
        val videoShutterSpeed: VideoShutterSpeed? = null,
        val videoStandard: Default<List<Int>>? = null,
        val videoZoomValue: VideoZoomValue? = null,
        val watermarkTimestamp: WatermarkTimestamp? = null,
        val whiteBalance: Default<List<Int>>? = null,
        val whiteBalanceColorTem: Default<RangeStepIntValue>? = null,
        val workMode: WorkMode? = null,
    )

    class Task(
        val photoResolution: PhotoResolution? = null,
        val resolutionAndFrameRate: ResolutionAndFrameRate? = null,
        val takePhotoCostTime: Default<List<String>>? = null,
        val workMode: WorkMode? = null,
    )

    class CommonIntModel(
        val defaultX: List<Int>? = null,
        val burst: List<Int>? = null,
        val HDR: List<Int>? = null,
        val AEB: List<Int>? = null,
        val nightShot: List<Int>? = null,
    )

    class LensFocusMode(val defaultX: List<Int>? = null, val single: List<Int>? = null, val timeLapse: List<Int>? = null)

    class PhotoFileFormat(
        val defaultX: List<Int>? = null,
        val single: List<Int>? = null,
        val fusion: List<Int>? = null,
        val nightShot: List<Int>? = null,
        val dng: List<String>? = null,
    )

    class PhotoResolution(
        val defaultX: List<String>? = null,
        val bust: List<String>? = null,
        val AEB: List<String>? = null,
        val linkedZoom: List<String>? = null,
        val nightShot: List<String>? = null,
        val timeLapse: List<String>? = null,
        val fusion: List<String>? = null,
    )

    class PhotoShutterSpeed(
        val defaultX: List<String>? = null,
        val single: List<String>? = null,
        val burst: List<String>? = null,
        val HDR: List<String>? = null,
        val AEB: List<String>? = null,
        val nightShot: List<String>? = null,
        val linkedZoom: List<String>? = null,
    )

    class VideoShutterSpeed(val defaultX: List<String>? = null, val _30: List<String>? = null, val _60: List<String>? = null)

    /** Resolution name to its frame rates ("30", "60HDR", ...). */
    class ResolutionAndFrameRate(
        val defaultX: Map<String, List<String>>? = null,
        val linkedZoom: Map<String, List<String>>? = null,
        val superNightVideo: Map<String, List<String>>? = null,
    )

    class VideoZoomValue(
        val defaultX: RangeStepValue? = null,
        val _8k25: RangeStepValue? = null,
        val superNightVideo: RangeStepValue? = null,
        val fusion: RangeStepValue? = null,
    )

    class WatermarkTimestamp(val defaultX: Int? = null, val JPG: Int? = null)

    class WorkMode(val defaultX: List<Int>? = null, val HDR: List<Int>? = null)
}
