// Stand-in for the drone SDK's CameraAbilitySetManager: answers lens questions from the bundled gimbal table (CameraJsonParser)
// and camera questions from the capability table set last (the bundled one of the drone's gimbal until then).
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.device.ModelXDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.ICameraAbilitySetManager
import com.ixteto.drone.sdk.vmodelx.module.camera.CameraJsonParser
import com.ixteto.drone.sdk.vmodelx.module.camera.CameraXLSupport2
import com.ixteto.drone.sdk.vmodelx.module.camera.ICameraSupport
import com.ixteto.drone.sdk.vmodelx.module.camera.ICameraSupport2
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraXL
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.VideoZoomTypeEnum

class CameraAbilitySetManager(private val device: ModelXDevice) : ICameraAbilitySetManager {

    private val lensMap by lazy { CameraJsonParser.get().loadGimbalData() }

    @Volatile
    private var cameraSupport: ICameraSupport2? = null

    override fun setCameraSupport(cameraSupport: ICameraSupport2) {
        this.cameraSupport = cameraSupport
    }

    @Deprecated("see [getCameraSupport2]")
    override fun getCameraSupport(): ICameraSupport = getCameraSupport2()

    override fun getCameraSupport2(): ICameraSupport2 = cameraSupport
        ?: (CameraJsonParser.get().getCameraSupport(device.getGimbalDeviceType())
            ?: CameraXLSupport2().apply { cameraXL = CameraXL(); setDroneDevice(device) }).also { cameraSupport = it }

    override fun getGimbals(gimbalTypes: GimbalTypeEnum?): Map<LensTypeEnum, Int> =
        lensMap[gimbalTypes ?: device.getGimbalDeviceType()] ?: emptyMap()

    override fun getZoomRange(lensTypeEnum: LensTypeEnum): RangeStepValue? =
        getCameraSupport2().getPhotoZoom(lensTypeEnum, getVideoZoomType())

    override fun getLensList(gimbalType: GimbalTypeEnum?): List<LensTypeEnum> = getGimbals(gimbalType).keys.sorted()

    override fun getVideoZoomType(): VideoZoomTypeEnum = VideoZoomTypeEnum.Default

    override fun hasWideAngle(gimbalDeviceType: String): Boolean =
        isContainLensType(LensTypeEnum.WideAngle, GimbalTypeEnum.find(gimbalDeviceType))

    override fun isContainLensType(lensType: LensTypeEnum, gimbalDeviceType: GimbalTypeEnum?): Boolean =
        getGimbals(gimbalDeviceType).containsKey(lensType)

    override fun getLenId(lensType: LensTypeEnum, gimbalDeviceType: GimbalTypeEnum?): Int? = getGimbals(gimbalDeviceType)[lensType]

    @Deprecated("see [getLenId]")
    override fun getAbsoluteLenId(lensType: LensTypeEnum, gimbalDeviceType: GimbalTypeEnum?): Int? = getLenId(lensType, gimbalDeviceType)

    override fun getLensTypeById(id: Int, gimbalType: GimbalTypeEnum?): LensTypeEnum? =
        getGimbals(gimbalType).entries.firstOrNull { it.value == id }?.key
}
