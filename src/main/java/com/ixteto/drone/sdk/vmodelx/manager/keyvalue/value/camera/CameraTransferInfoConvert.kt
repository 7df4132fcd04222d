/*
 * Reads the camera transfer notification out of a protobuf Any into CameraTransferInfoBean; only
 * unpack is overridden here.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraTransferInfoBean
import com.google.protobuf.Any

/**
 * 相机传输信息
 */
class CameraTransferInfoConvert :
    IIxtetoConverter<CameraTransferInfoBean, CameraMessage.CameraTransferInfoNtfy>() {

    override fun unpack(message: Any?): CameraTransferInfoBean? {
        return message?.unpackMessage(CameraMessage.CameraTransferInfoNtfy::class.java)
            ?.let {
                // Fields pass through in constructor order. transferEnable becomes true only when
                // it is exactly 1, so 0 and 2 both give false.
                CameraTransferInfoBean(
                    it.cameraId, it.transferMode, it.transferPayloadType,
                    it.fps, it.bitrate, it.sendIFrameNum, it.requstIFrameNum,
                    it.transferEnable == 1,
                )
            }
    }
}
