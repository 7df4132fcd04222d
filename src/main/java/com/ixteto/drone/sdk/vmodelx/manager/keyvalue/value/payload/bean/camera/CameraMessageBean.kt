/*
 * Immutable holder pairing an integer sequence number with an integer message value, compared by
 * both fields.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.camera

data class CameraMessageBean(
    val seq: Int,  //  相机接收到的信息序号
    val value: Int,  //消息正文
)
