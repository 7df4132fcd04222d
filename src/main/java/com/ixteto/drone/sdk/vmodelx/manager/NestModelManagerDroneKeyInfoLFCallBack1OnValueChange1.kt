/*
 * Holds one DroneKeyInfoLFNtfyBean and, when invoked as a suspend function, returns its joystick
 * bean; the scope argument is not used.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneKeyInfoJoyStickBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneKeyInfoLFNtfyBean
import kotlinx.coroutines.CoroutineScope

internal class NestModelManagerDroneKeyInfoLFCallBack1OnValueChange1 (
  private val newValue: DroneKeyInfoLFNtfyBean,
) {
  suspend operator fun invoke(scope: CoroutineScope): DroneKeyInfoJoyStickBean = newValue.joyStickBean
}
