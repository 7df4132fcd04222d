/*
 * Converts remote-controller position reports between RCPositionInfoBean, a JSON string and the
 * RCPositionInfo protobuf. The reports carry a timestamp, latitude, longitude, altitude, position,
 * altitude and coordinate types, NED velocities, accuracy and satellite count. The JSON path is
 * plain Gson on the bean. pack copies the twelve fields into the protobuf builder and wraps it in
 * Any. unpack passes them to the bean constructor in the same order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.DroneCommandMessageOuterClass.RCPositionInfo

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.RCPositionInfoBean
import com.google.gson.Gson
import com.google.protobuf.Any

//遥控器上报位置信息数据转换类
class RCPositionInfoConverter : IIxtetoConverter<RCPositionInfoBean, RCPositionInfo>(),
    IxtetoProguardKeepTag {

    /**
     * All twelve constructor arguments are zero, so the JSON shows every field of the bean with a
     * zero value.
     */
    override fun getJsonStr(): String? {
        //根据对象生成 Json
        return Gson().toJson(
            RCPositionInfoBean(
                0L,
                0.0,
                0.0,
                0f,
                0,
                0,
                0,
                0f,
                0f,
                0f,
                0f,
                0
            )
        )
    }

    /**
     * Gson maps the JSON straight onto the bean, and no field names are checked or translated.
     */
    override fun fromJsonStr(str: String): RCPositionInfoBean? {
        //根据Json 解析出对象
        return Gson().fromJson(str, RCPositionInfoBean::class.java)
    }

    override fun pack(bean: RCPositionInfoBean): Any? {
        // The protobuf spells the latitude field "lattitude", while the bean uses latitude; both
        // sides must keep these spellings.
        val build = RCPositionInfo.newBuilder().setTimestamp(bean.timestamp)
            .setLattitude(bean.latitude)
            .setLongitude(bean.longitude)
            .setAltitude(bean.altitude)
            .setPosType(bean.posType)
            .setAltType(bean.altType)
            .setCoordinateSystem(bean.coordinateSystem)
            .setVelNedX(bean.velNedX)
            .setVelNedY(bean.velNedY)
            .setVelNedZ(bean.velNedZ)
            .setAccuracyS(bean.accuracyS)
            .setSatellitesUsed(bean.satellitesUsed)
            .build()
        // This AnyUtil comes from pbprotocol.utils, unlike the extensions AnyUtil used by the
        // other converters here.
        return AnyUtil.packMessage(build)
    }

    override fun unpack(message: Any?): RCPositionInfoBean? {

        // A null message, or one that does not unpack as RCPositionInfo, leaves this null, and
        // unpack then returns null.
        val rcPositionInfo = message?.unpackMessage(RCPositionInfo::class.java)
        return rcPositionInfo?.let {
            // The arguments are positional and follow the same order as the setters in pack, so
            // they must stay in the order of the bean constructor's parameters. The return inside
            // let exits unpack directly.
            return RCPositionInfoBean(
                it.timestamp,
                it.lattitude,
                it.longitude,
                it.altitude,
                it.posType,
                it.altType,
                it.coordinateSystem,
                it.velNedX,
                it.velNedY,
                it.velNedZ,
                it.accuracyS,
                it.satellitesUsed
            )
        }

    }
}
