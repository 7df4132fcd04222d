/*
 * Decides whether a message is one of the few that the single board handles. It returns true only
 * when SDKConfig.isSingle() holds and the message type or parameter type equals one of the listed
 * protobuf enum numbers; otherwise it returns false.
 */
package com.ixteto.drone.sdk.pbprotocol

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.MessageTypeOuterClass
import com.ixteto.drone.sdk.SDKConfig

/**
 * 判断该消息是否属于单吊协议消息
 */
object ATKeyUtils {

    fun isSingleATServiceMsg(msgType: Int?, parameterType: Int?): Boolean {
        if (SDKConfig.isSingle()) {//单吊板子上服务只支持如下
            // A null msgType or parameterType never equals an enum number, so a null argument
            // fails only its own checks. parameterType is compared only with
            // AIRLINK_FCC_CE_MODE_MSG.
            if (MessageTypeOuterClass.MessageType.AIRLINK_FREQUENCY_GET.number == msgType ||
                MessageTypeOuterClass.MessageType.AIRLINK_FREQUENCY_SET.number == msgType ||
                DroneBaseParamModel.ParameterType.AIRLINK_FCC_CE_MODE_MSG.number == parameterType ||
                MessageTypeOuterClass.MessageType.DEVICE_GATEWAY_SET_CP_LOG_MSG.number == msgType || MessageTypeOuterClass.MessageType.DEVICE_GATEWAY_GET_CP_LOG_MSG.number == msgType || MessageTypeOuterClass.MessageType.DEVICE_GATEWAY_DEVICE_NETWORK_STATUS_RSP.number == msgType) {
                return true
            }
            return false
        }
        return false
    }
}
