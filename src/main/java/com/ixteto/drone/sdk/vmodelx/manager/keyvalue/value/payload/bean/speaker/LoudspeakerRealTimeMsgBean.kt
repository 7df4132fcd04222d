/*
 * Real-time push from the device with seq fixed at 0. Its value holds the turning-point bytes as a
 * ByteString, which is empty by default.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker

import com.google.protobuf.ByteString

data class LoudspeakerRealTimeMsgBean(
    val seq: Int, //设备推送固定填0
    val value: ByteString = ByteString.EMPTY, //喊话器跟灯光：转折点字节流Points相对byte[]，详见 ProtobufEnum.proto
)
