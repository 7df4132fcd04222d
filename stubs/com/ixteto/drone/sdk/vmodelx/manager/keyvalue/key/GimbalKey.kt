// Stand-in for the drone SDK's gimbal keys GimbalKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoFloatConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.gimbal.enums.GimbalOrientationEnum

object GimbalKey {
    private val component = ComponentType.GIMBAL.value

    val keyLaserRangingSwitch: IxtetoKeyInfo<Boolean> =
        IxtetoKeyInfo(component, "GIMBAL_LASER_RANGING_SWITCH", IxtetoBooleanConvert()).canGet(true).canSet(true)
    val keyOrientationControl: IxtetoActionKeyInfo<GimbalOrientationEnum, Void> =
        IxtetoActionKeyInfo(component, "GIMBAL_ORIENTATION_CONTROL", ixtetoBeanConvert<GimbalOrientationEnum>(), IxtetoEmptyConvert())
            .canPerformAction(true)
}
