/*
 * Converts the camera video/photo storage request between CameraVideoPhotoStorageBean and a
 * CameraVideoPhotoStorage message inside a protobuf Any, and converts the bean to and from JSON
 * through Gson. The message holds a list of ids plus a single int named value that carries the
 * work mode. pack and unpack map these two by hand.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraVideoPhotoStorageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class CameraVideoPhotoStorageGetConvert :
    IIxtetoConverter<CameraVideoPhotoStorageBean, CameraMessage.CameraVideoPhotoStorage>() {

    override fun pack(bean: CameraVideoPhotoStorageBean): Any? {
        return CameraMessage.CameraVideoPhotoStorage.newBuilder().apply {
            // Ids keep their list order, and duplicate ids stay as separate entries.
            addAllIds(bean.ids)
            // The work mode goes into the field named value. For example, a bean with PHOTO and
            // ids [0, 1] packs as ids 0 and 1 plus PHOTO.value.
            value = bean.mode.value
        }.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): CameraVideoPhotoStorageBean? {
        return message?.unpackMessage(CameraMessage.CameraVideoPhotoStorage::class.java)?.let {
            // The stored int is turned back into a CameraWorkModeEnum with findEnum before the
            // bean is built.
            val workMode = CameraWorkModeEnum.findEnum(it.value)
            CameraVideoPhotoStorageBean(workMode, it.idsList)
        }
    }

    override fun getJsonStr(): String? {
        return Gson().toJson(
            CameraVideoPhotoStorageBean(
                CameraWorkModeEnum.PHOTO,
                mutableListOf(0, 1),
            ),
        )
    }

    override fun fromJsonStr(str: String): CameraVideoPhotoStorageBean? {
        return Gson().fromJson(str, CameraVideoPhotoStorageBean::class.java)
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
