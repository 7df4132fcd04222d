/*
 * Pushes video transfer settings and a maximum bitrate to a drone through its key manager.
 * configCamera resolves a stream channel to a lens id, pairs five camera keys for that lens with
 * five values by position, and sends them in one setValueList call; configMaxBitrateVisible parses
 * a string parameter and sets one air-link key on the first drone device. Outcomes are only
 * logged, and nothing is sent when no drone is found.
 */
package com.ixteto.drone.sdk.vmodelx.constants

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AirLinkKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoCompressStandardEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import java.util.HashMap

object StreamControlUtils {

    fun configCamera(
        channelId: Int, transferMode: Int, transferGop: Int, transferFps: Int,
        transferBitrate: Int, codecType: Int,
    ) {

        // Only the first watched drone is configured; getCameraIdByChannelId looks it up again on
        // its own.
        val device = DeviceManager.getMultiDeviceOperator().getWatchedDroneList().firstOrNull()
        // A null id, for example when no drone is watched or the lens lookup yields null, falls
        // back to lens 0.
        val cameraId = getCameraIdByChannelId(channelId) ?: 0 // 未匹配到镜头时默认使用 0
        SDKLog.i("SDKManager", "configCamera cameraId=$cameraId, ${device?.toSampleString()}")

        // The unchecked casts let one list hold keys of differing value types; key order must
        // match valueList position by position.
        val keyList = listOf(
            KeyTools.createKey(CameraKey.getCameraTransferModeKey(cameraId)) as IxtetoKey<Any>,
            KeyTools.createKey(CameraKey.getCameraTransferGopKey(cameraId)) as IxtetoKey<Any>,
            KeyTools.createKey(CameraKey.getCameraTransferFpsKey(cameraId)) as IxtetoKey<Any>,
            KeyTools.createKey(CameraKey.getCameraTransferBitrateKey(cameraId)) as IxtetoKey<Any>,
            KeyTools.createKey(CameraKey.getCameraTransferPayLoadTypeKey(cameraId)) as IxtetoKey<Any>,
        )

        // Only codecType is converted, through findEnum, to match the payload-type key; the other
        // four values go in as raw ints.
        val valueList = listOf(
            transferMode,
            transferGop,
            transferFps,
            transferBitrate,
            VideoCompressStandardEnum.findEnum(codecType),
        )

        device?.getKeyManager()?.setValueList(keyList, valueList, object : CommonCallbacks.CompletionCallbackWithParam<List<*>> {
            override fun onSuccess(t: List<*>?) {
                SDKLog.i("SDKManager", "configCamera success $t")
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e("SDKManager", "configCamera onFailure $error, $msg")
            }
        })
    }

    /**
     * Returns 0 for an unmatched channel or for a zoom channel with neither a zoom nor a wide
     * lens, and otherwise whatever getLenId gives, which is null when no drone is watched.
     */
    private fun getCameraIdByChannelId(channelId: Int): Int? {
        val device = DeviceManager.getMultiDeviceOperator().getWatchedDroneList().firstOrNull()
        val lens = device?.getCameraAbilitySetManger()?.getLensList()
        SDKLog.i("SDKManager", "getCameraIdByChannelId channelId=$channelId, lens=$lens")
        // Each branch matches both the main and the leaf channel id for the same lens type.
        return when (channelId) {
            com.ixteto.drone.sdk.SDKConstants.getInfraredChannelId(), com.ixteto.drone.sdk.SDKConstants.getLeafInfraredChannelId() -> {
                device?.getCameraAbilitySetManger()?.getLenId(LensTypeEnum.Thermal)
            }

            com.ixteto.drone.sdk.SDKConstants.getZoomChancelId(), com.ixteto.drone.sdk.SDKConstants.getLeafZoomChancelId() -> {
                // Zoom channels prefer a Zoom lens, then a WideAngle one; for the lens list
                // WideAngle and Thermal this picks the WideAngle id.
                if (lens?.contains(LensTypeEnum.Zoom) == true) {
                    device?.getCameraAbilitySetManger()?.getLenId(LensTypeEnum.Zoom)
                } else if (lens?.contains(LensTypeEnum.WideAngle) == true) {
                    device?.getCameraAbilitySetManger()?.getLenId(LensTypeEnum.WideAngle)
                } else {
                    0
                }
            }

            com.ixteto.drone.sdk.SDKConstants.getNightVisionChannelId(), com.ixteto.drone.sdk.SDKConstants.getLeafNightVisionChannelId() -> {
                device?.getCameraAbilitySetManger()?.getLenId(LensTypeEnum.NightVision)
            }

            com.ixteto.drone.sdk.SDKConstants.getTelZoomChancelId(), com.ixteto.drone.sdk.SDKConstants.getLeafTelZoomChancelId() -> {
                device?.getCameraAbilitySetManger()?.getLenId(LensTypeEnum.TeleZoom)
            }

            else -> {
                0
            }
        }
    }


    /**
     * Does nothing without a maxBitrate entry; the value must parse as a positive int, so "abc"
     * and "0" are both rejected with a log line.
     */
    fun configMaxBitrateVisible(param: HashMap<String, String>){
        if (param.containsKey("maxBitrate")) {
            var maxBitrate = 0
            try {
                maxBitrate = Integer.parseInt(param["maxBitrate"]!!)
            } catch (e: NumberFormatException) {
                SDKLog.d("SDKManager", "setParam: $e")
                return
            }
            if (maxBitrate <= 0) {
                SDKLog.e("SDKManager", "improper parameter settings")
                return
            }
            // With no drone device the apply block is skipped and nothing is sent.
            DeviceManager.deviceManager.getFirstDroneDevice()?.apply {
                val key =
                    KeyTools.createKey(AirLinkKey.keyAirlinkAtMaxBtrateVisible)
                SDKLog.i(
                    "SDKManager",
                    "updatePublishMaxBitrate : $maxBitrate"
                )
                getKeyManager().setValue(
                    key, maxBitrate,
                    object : CommonCallbacks.CompletionCallback {
                        override fun onSuccess() {
                            SDKLog.i("SDKManager", "setAirlinkAtMaxBtrate succ value=$maxBitrate")
                        }

                        override fun onFailure(error: IIxtetoCode, msg: String?) {
                            SDKLog.i("SDKManager", "setAirlinkAtMaxBtrate faild:$msg code:${error.code}")
                        }

                    },
                    3
                )
            }
        }
    }
}
